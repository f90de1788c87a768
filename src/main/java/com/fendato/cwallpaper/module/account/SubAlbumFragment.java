/*
 * Shows the followed-albums tab as a list of album rows, and leaves loading, paging and item
 * clicks to SubAlbumPresenter. While it is resumed it reports page start and page end to the
 * analytics agent, and when it stops it cancels the presenter's pending request.
 */
package com.fendato.cwallpaper.module.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.module.album.AlbumViewHolder;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

/**
 * 关注列表——专辑列表
 */
@RequiresPresenter(SubAlbumPresenter.class)
public class SubAlbumFragment extends ListFragment<SubAlbumPresenter, PicAlbum> {
    /**
     * Serves both as the log message and as the analytics page name, so the start and end events
     * pair up.
     */
    private final String tag = "SubAlbumFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CUtils.logInfo(tag);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public BaseViewHolder<PicAlbum> getViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(parent, getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unsubscribes the in-flight load, so its callbacks stop delivering results to the adapter
        // after the fragment stops.
        getPresenter().cancelRequest();
    }

    @Override
    public ListConfig getConfig() {
        // Uses the shared list config, with the no-more flag turned off for this list only (the
        // book and user tabs keep the default), and with the follow-empty text shown when there
        // are no items.
        return Constant.getListConfig()
                .setNoMoreAble(false)
                .setContainerEmptyView(
                        ListViewUtils.createEmptyView(getActivity(), getString(R.string.view_empty_follow_text))
                );
    }
}
