/*
 * Shows a user's stories as a list, with UserStoryBookPresenter attached through the
 * RequiresPresenter annotation and driving all loading and clicks. The fragment supplies the
 * layout, the story row holder and the list's progress and empty views. It ties analytics page
 * tracking and request cancellation to its lifecycle.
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
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.recommend.StoryViewHolder;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

@RequiresPresenter(UserStoryBookPresenter.class)
public class UserStoryBookFragment extends ListFragment<UserStoryBookPresenter, TuringStory> {
    /**
     * Key passed to both the page start and the page end analytics calls, so the two calls always
     * report the same page.
     */
    private final String pageName = "UserStoryBookFragment";
    public UserStoryBookFragment() {
    }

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
    public int getLayout() {
        return R.layout.fragment_user_book;
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计模块
        MobclickAgent.onPageStart(pageName);

    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计模块
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping unsubscribes the presenter's stored request, so results arriving afterwards are
        // not delivered to a list that is no longer in the foreground.
        getPresenter().cancelRequest();
    }

    @Override
    public BaseViewHolder<TuringStory> getViewHolder(ViewGroup parent, int viewType) {
        // Every row, whatever its viewType, is a StoryViewHolder bound to the hosting activity.
        return new StoryViewHolder(parent, getActivity());
    }

    @Override
    public ListConfig getConfig() {
        // Starts from the shared list settings in Constant and overrides only the progress view
        // and the empty view, whose text comes from view_empty_book_text.
        return Constant.getListConfig()
                .setContainerProgressView(ListViewUtils.createHolderImage(getActivity(), 0))
                .setContainerEmptyView(ListViewUtils.createEmptyView(getActivity(),
                        getString(R.string.view_empty_book_text)));
    }
}
