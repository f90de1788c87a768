/*
 * When the view is created, binds MaxFigureActivity through the base presenter and has it load the
 * image whose address comes from getIdFromIntent.
 */
package com.fendato.cwallpaper.module.common;

import android.support.annotation.NonNull;

import com.fendato.cwallpaper.app.base.BasePresenter;

public class MaxFigurePresenter extends BasePresenter {

    @Override
    protected void onCreateView(@NonNull Object view) {
        bindActivity((MaxFigureActivity) view);
    }

    protected void bindActivity(@NonNull MaxFigureActivity maxFigureActivity) {
        super.onCreateView(maxFigureActivity);
        ((MaxFigureActivity) getView()).loadFigure(getIdFromIntent());
    }
}
