/*
 * Shows the user's collected wallpapers as a list driven by CollectionPicPresenter, which the
 * RequiresPresenter annotation attaches. Each TuringPic is drawn by SimplePicViewHolder. getConfig
 * adds an empty view and vertical footer layouts to the shared base list settings. onResume and
 * onPause report the page to MobclickAgent as a start and end pair.
 */
package com.fendato.cwallpaper.module.collection;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.recommend.SimplePicViewHolder;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

/**
 * 收藏的壁纸Fragment
 */
@RequiresPresenter(CollectionPicPresenter.class)
public class CollectionPicFragment extends ListFragment<CollectionPicPresenter, TuringPic> {
    /**
     * The simple class name is the analytics page key used by both onPageStart and onPageEnd.
     */
    private final String pageName = CollectionPicFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Every viewType gets the same SimplePicViewHolder.
     */
    @Override
    public BaseViewHolder<TuringPic> getViewHolder(ViewGroup parent, int viewType) {
        return new SimplePicViewHolder(parent, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Starts from Constant.getListConfig() and replaces the empty view with the collection
     * message. It also swaps in the vertical layouts for the no-more, loading and error footers.
     */
    @Override
    public ListConfig getConfig() {
        return Constant.getListConfig().
                setContainerEmptyView(ListViewUtils.createEmptyView(getActivity(), getString(R.string.view_empty_collect_text)))
                .setNoMoreRes(R.layout.view_no_more_vertical)
                .setLoadMoreRes(R.layout.view_progresss_vertical)
                .setErrorRes(R.layout.view_error_vertical);
    }
}
