/*
 * Glide listener for picture cards: when loading the resized preview fails, it starts a second
 * request for the picture's "-small" URL into the same holder's image view, scaling it in from
 * zero.
 */
package com.fendato.cwallpaper.module.subscribe;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fendato.cwallpaper.model.bean.SubNews;

class ScaleImageListener implements RequestListener<String, Bitmap> {
    final SubPicViewHolder holder;
    final SubNews news;

    ScaleImageListener(SubPicViewHolder holder, SubNews news) {
        this.holder = holder;
        this.news = news;
    }

    //加载新的低一分辨率的图
    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        // Uses the same disk cache, crop and 10% thumbnail settings as the first request, so the
        // fallback looks the same; a URL ending in pic.jpg becomes pic.jpg-small.
        Glide.with(holder.context).load(news.getPic().getUrl() + "-small").asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .thumbnail(0.1f)
                .animate(ScaleImageListener::scaleInImage)
                .into(holder.picView);
        // Returning false lets Glide go on with its default failure handling for the original
        // request.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false lets Glide set the bitmap on the target and run its animation as usual.
        return false;
    }

    /**
     * Grows the view from zero to full size over 600 ms with the holder's shared decelerating
     * interpolator.
     */
    static void scaleInImage(View v) {
        v.setScaleY(0.0f);
        v.setScaleX(0.0f);
        v.animate()
                .scaleY(1.0f)
                .scaleX(1.0f)
                .setDuration(600)
                .setInterpolator(SubPicViewHolder.interpolator)
                .start();
    }
}
