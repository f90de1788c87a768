/*
 * List fragment that shows classifications, one ClassificationViewHolder per row, driven by
 * ClassificationPresenter through the annotation. Its config turns off both the load-more and
 * no-more footers on top of the shared list config, so the list shows only what a refresh returns.
 */
package com.fendato.cwallpaper.module.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.Classification;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

@RequiresPresenter(ClassificationPresenter.class)
public class ClassificationFragment extends ListFragment<ClassificationPresenter,Classification> {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates, so the base class builds the whole view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public BaseViewHolder<Classification> getViewHolder(ViewGroup parent, int viewType) {
        // The hosting activity is passed as the context for image loading and string lookups.
        return new ClassificationViewHolder(parent,getActivity());
    }

    @Override
    public ListConfig getConfig() {
        return Constant.getListConfig().setNoMoreAble(false).setLoadMoreAble(false);
    }
}
