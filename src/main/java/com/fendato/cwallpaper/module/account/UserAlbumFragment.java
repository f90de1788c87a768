/*
 * Album tab of the user profile: a list fragment that shows PicAlbum data in AlbumViewHolder rows
 * and shows the empty-album text when there are none. Loading is lazy: when the tab becomes
 * visible, the presenter refreshes only if the list is empty. onStop cancels any request in
 * flight.
 */
package com.fendato.cwallpaper.module.account;

import android.view.ViewGroup;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.module.album.AlbumViewHolder;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户主页的相册页（UserActivity 的第二个 Tab），列出该用户的相册
 */
@RequiresPresenter(UserAlbumPresenter.class)
public class UserAlbumFragment extends ListFragment<UserAlbumPresenter, PicAlbum> {

    private final String pageName = "UserAlbumFragment";

    @Override
    public BaseViewHolder<PicAlbum> getViewHolder(ViewGroup parent, int viewType) {
        return new AlbumViewHolder(parent, getActivity());
    }

    @Override
    public ListConfig getConfig() {
        // The shared list config from Constant is extended with an empty view built for this tab.
        return Constant.getListConfig()
                .setContainerEmptyView(ListViewUtils.createEmptyView(getActivity(),
                        getString(R.string.view_empty_album_text)));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 切换到本页时，列表为空才加载
        if (isVisibleToUser && getPresenter() != null) {
            getPresenter().refreshIfEmpty();
        }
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
}
