/*
 * Binds one AlbumPics item to an image cell by loading its picture through Glide with a scale-in
 * animation. When the picture has a base URL, a resized URL is requested, and a PicLoadListener
 * retries with the plain URL plus "-small" if that fails. Without a base URL, the "-small" URL is
 * loaded directly. All these animations use the static decelerating interpolator, which
 * PicLoadListener also reads, along with the package-visible picView and viewContext.
 */
package com.fendato.cwallpaper.module.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.AlbumPics;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

public class AlbumPicsViewHolder extends BaseViewHolder {
    ImageView picView;
    Context viewContext;
    /**
     * One instance is shared by every holder and by PicLoadListener.
     */
    static final Interpolator interpolator = new DecelerateInterpolator();

    @Override
    public void setData(Object data) {
        // Any data that is not an AlbumPics throws ClassCastException here.
        bindPics((AlbumPics) data);
    }

    public AlbumPicsViewHolder(ViewGroup viewGroup, Context viewContext) {
        super(viewGroup, R.layout.item_simple_pic);
        picView = (ImageView) $(R.id.iv_simple_pic);
        this.viewContext = viewContext;
    }

    public void bindPics(final AlbumPics pics) {
        // Passes the item to the base setData before any image work starts.
        super.setData(pics);
        if (pics.getTuringPic().getBaseUrl() != null) {
            // "200" is passed as the size argument to Utils.resizeImageUrl.
            final String limitedUrl = Utils.resizeImageUrl(pics.getTuringPic()
                    .getBaseUrl(), "200");
            // asBitmap makes this a String-to-Bitmap request, the type PicLoadListener is declared
            // for; thumbnail(0.1f) shows a tenth-size copy while the full image loads.
            Glide.with(viewContext)
                    .load(limitedUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .animate(new ViewPropertyAnimation.Animator() {
                        @Override
                        public void animate(View view) {
                            AlbumPicsViewHolder.scaleInView(view);
                        }
                    })
                    .listener(new PicLoadListener(this, pics))
                    .into(picView);
        } else {
            // With no base URL there is no fallback listener: if the "-small" load fails, nothing
            // retries.
            Glide.with(viewContext)
                    .load(pics.getTuringPic().getUrl() + "-small")
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .thumbnail(0.1f)
                    .animate(new ViewPropertyAnimation.Animator() {
                        @Override
                        public void animate(View view) {
                            AlbumPicsViewHolder.scaleInImage(view);
                        }
                    })
                    .into(picView);
        }
    }

    static void scaleInView(View view) {
        // Starting from zero scale and growing to 1 over 600 ms makes the image expand from the
        // view's centre, which is the default pivot.
        view.setScaleY(0.0f);
        view.setScaleX(0.0f);
        view.animate().scaleY(1.0f).scaleX(1.0f).setDuration(600).setInterpolator(interpolator).start();
    }

    static void scaleInImage(View view) {
        view.setScaleY(0.0f);
        view.setScaleX(0.0f);
        view.animate().scaleY(1.0f).scaleX(1.0f).setDuration(600).setInterpolator(interpolator).start();
    }
}
