/*
 * Binds a TuringPic to a single image that grows from zero to full size when loaded. With a base
 * url it loads a resized url from Utils.resizeImageUrl and, if that load fails, loads the full url
 * with "-small" appended. With no base url it goes straight to that second url. Both static
 * helpers set scale to zero and animate it to one over 600 ms with a shared decelerate
 * interpolator.
 */
package com.fendato.cwallpaper.module.recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

public class SimplePicViewHolder extends BaseViewHolder {

    /**
     * One static interpolator serves every holder and animation.
     */
    static final Interpolator interpolator = new DecelerateInterpolator();
    Context context;
    /**
     * Field initialisers run after the base constructor, so the item layout is already inflated
     * when this lookup runs.
     */
    ImageView picView = (ImageView) $(R.id.iv_simple_pic);

    @Override public void setData(Object data) {
        bindPic((TuringPic) data);
    }

    public SimplePicViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_simple_pic);
        this.context = context;
    }

    static void scaleInAnimation(View imageView) {
        imageView.setScaleY(0f);
        imageView.setScaleX(0f);
        imageView.animate()
            .scaleY(1f)
            .scaleX(1f)
            .setDuration(600)
            .setInterpolator(interpolator)
            .start();
    }

    static void scaleInView(View imageView) {
        imageView.setScaleY(0f);
        imageView.setScaleX(0f);
        imageView.animate()
            .scaleY(1f)
            .scaleX(1f)
            .setDuration(600)
            .setInterpolator(interpolator)
            .start();
    }

    public void bindPic(TuringPic pic) {
        super.setData(pic);
        if (pic.getBaseUrl() != null) {
            // Only reached with a non-null base url; "200" goes to the resize helper as given.
            String url = Utils.resizeImageUrl(pic.getBaseUrl(), "200");
            Glide.with(context)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .thumbnail(0.1f)
                .animate(SimplePicViewHolder::scaleInAnimation)
                .listener(new RequestListener<String, Bitmap>() {
                    // Starts the fallback request into the same view, then returns false so Glide
                    // still runs its own failure handling for the first request.
                    @Override public boolean onException(Exception e, String model, Target<Bitmap> target,
                        boolean isFirstResource) {
                        // fall back to the small variant of the full url
                        Glide.with(context)
                            .load(pic.getUrl() + "-small")
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .thumbnail(0.1f)
                            .animate(view -> {
                                view.setScaleY(0f);
                                view.setScaleX(0f);
                                view.animate()
                                    .scaleY(1f)
                                    .scaleX(1f)
                                    .setDuration(600)
                                    .setInterpolator(interpolator)
                                    .start();
                            })
                            .into(picView);
                        return false;
                    }

                    // Returning false lets Glide set the bitmap and run the scale-in animation.
                    @Override public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                        boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(picView);
            return;
        }
        // No base url: load the "-small" variant directly, with the same settings as the fallback.
        Glide.with(context)
            .load(pic.getUrl() + "-small")
            .asBitmap()
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .centerCrop()
            .thumbnail(0.1f)
            .animate(SimplePicViewHolder::scaleInView)
            .into(picView);
    }
}
