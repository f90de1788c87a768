/*
 * Base for list fragments, typed by presenter T and item type M, that read list settings from the
 * shared Constant configuration; being abstract and a click listener, each subclass supplies
 * onClick.
 */
package com.fendato.cwallpaper.view;

import android.view.View;
import android.view.ViewGroup;

import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.presenter.BaseListFragmentPresenter;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

/**
 * fragment基类
 *
 */

public abstract class BaseListFragment<T extends BaseListFragmentPresenter, M> extends ListFragment<T, M> implements View.OnClickListener{

    @Override public ListConfig getConfig() {
        return Constant.getListConfig();
    }

    @Override public BaseViewHolder<M> getViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
