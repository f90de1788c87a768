/*
 * Fallback for AlbumPicsViewHolder's resized image request. When that load fails, it starts a new
 * request for the picture's "-small" URL into the same holder's view, with the same scale-in
 * animation. Successful loads are left for Glide to handle.
 */
package com.fendato.cwallpaper.module.album;

import android.graphics.Bitmap;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.ViewPropertyAnimation;
import com.bumptech.glide.request.target.Target;
import com.fendato.cwallpaper.model.bean.AlbumPics;

class PicLoadListener implements RequestListener<String, Bitmap> {
    /**
     * Reads the holder's package-visible viewContext and picView.
     */
    final AlbumPicsViewHolder holder;
    final AlbumPics pics;

    PicLoadListener(AlbumPicsViewHolder holder, AlbumPics pics) {
        this.holder = holder;
        this.pics = pics;
    }

    @Override
    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
        Glide.with(holder.viewContext)
                .load(pics.getTuringPic().getUrl() + "-small")
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .thumbnail(0.1f)
                .animate(new ViewPropertyAnimation.Animator() {
                    @Override
                    public void animate(View view) {
                        PicLoadListener.animateFromZero(view);
                    }
                })
                .into(holder.picView);
        // Returning false lets Glide run its normal failure handling for the failed request too.
        return false;
    }

    /**
     * Plays the same 600 ms grow-from-zero as the holder, using its shared interpolator.
     */
    static void animateFromZero(View view) {
        view.setScaleY(0.0f);
        view.setScaleX(0.0f);
        view.animate().scaleY(1.0f).scaleX(1.0f).setDuration(600).setInterpolator(AlbumPicsViewHolder.interpolator).start();
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false lets Glide set the bitmap on the target and run the animation as usual.
        return false;
    }
}
