/*
 * Presenter for SearchActivity. It only casts the view to SearchActivity and passes it on to the
 * base presenter's setup, and it adds no state of its own.
 */
package com.fendato.cwallpaper.module.search;

import android.support.annotation.NonNull;

import com.fendato.cwallpaper.app.base.BasePresenter;

public class SearchPresenter extends BasePresenter {

    @Override
    protected void onCreateView(@NonNull Object activity) {
        initActivityView((SearchActivity) activity);
    }

    protected void initActivityView(@NonNull SearchActivity activity) {
        super.onCreateView(activity);
    }
}
