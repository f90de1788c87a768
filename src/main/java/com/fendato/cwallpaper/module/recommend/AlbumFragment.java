/*
 * Shows the album list in the shared list fragment, with rows built by HottestAlbumViewHolder and
 * loading handled by AlbumPresenter. It reports page start and end to the analytics agent under
 * one fixed name. It also calls the presenter's cancelRequest on stop and asks the presenter to
 * load when the fragment becomes visible to the user.
 */
package com.fendato.cwallpaper.module.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.model.bean.HottestAlbum;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

/**
 * Description: 专辑列表
 */
@RequiresPresenter(AlbumPresenter.class)
public class AlbumFragment extends ListFragment<AlbumPresenter, HottestAlbum> {
    /**
     * Both analytics calls use this one name, so start and end events pair up.
     */
    private final String pageName = "AlbumFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public BaseViewHolder<HottestAlbum> getViewHolder(ViewGroup parent, int viewType) {
        return new HottestAlbumViewHolder(parent, getActivity());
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

    @Override
    public void onStop() {
        super.onStop();
        getPresenter().cancelRequest();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Together with the visibility check in the presenter's initView, this defers loading
        // until the page is shown. refreshIfEmpty skips the request once albums are loaded.
        if (isVisibleToUser) {
            getPresenter().refreshIfEmpty();
        }
    }
}
