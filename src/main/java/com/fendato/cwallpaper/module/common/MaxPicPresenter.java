/*
 * When the view is created, binds MaxPicActivity through the base presenter and has it load the
 * image at the address from getIdFromIntent.
 */
package com.fendato.cwallpaper.module.common;

import android.support.annotation.NonNull;

import com.fendato.cwallpaper.app.base.BasePresenter;

public class MaxPicPresenter extends BasePresenter {

    @Override
    protected void onCreateView(@NonNull Object view) {
        bindActivity((MaxPicActivity) view);
    }

    protected void bindActivity(@NonNull MaxPicActivity maxPicActivity) {
        super.onCreateView(maxPicActivity);
        maxPicActivity.loadImage(getIdFromIntent());
    }
}
