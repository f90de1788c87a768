/*
 * Shows the followed-users tab, building each row with SubUserListViewHolder and leaving loading
 * and clicks to SubUserPresenter. Unlike the book and album tabs, it sends no analytics page
 * events. When it stops, it cancels the presenter's pending request.
 */
package com.fendato.cwallpaper.module.account;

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
import com.fendato.cwallpaper.model.bean.UserSub;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

/**
 * 关注列表——用户列表
 */
@RequiresPresenter(SubUserPresenter.class)
public class SubUserFragment extends ListFragment<SubUserPresenter, UserSub> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the presenter's pending request so no result is delivered after the fragment
        // stops.
        getPresenter().cancelRequest();
    }


    @Override
    public BaseViewHolder<UserSub> getViewHolder(ViewGroup parent, int viewType) {
        // Each row receives the activity as its context, which it uses for image loading, strings
        // and colors.
        return new SubUserListViewHolder(parent, getActivity());
    }

    @Override
    public ListConfig getConfig() {
        // Uses the shared list config, with the follow-empty text as the view shown when no users
        // are followed.
        return Constant.getListConfig()
                .setContainerEmptyView(ListViewUtils.createEmptyView(getActivity(), getString(R.string.view_empty_follow_text)));
    }
}
