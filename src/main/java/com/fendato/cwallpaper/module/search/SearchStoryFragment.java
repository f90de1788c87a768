/*
 * Story tab of the search results. It is a list fragment backed by SearchStoryPresenter that shows
 * TuringStory items with StoryViewHolder and reports page start and end to MobclickAgent
 * analytics. It loads lazily: when the pager marks the tab visible, setUserVisibleHint asks the
 * presenter to refresh if it holds no stories yet. The presenter's own setup refreshes only when
 * the tab is already visible. On stop, the pending request is cancelled.
 */
package com.fendato.cwallpaper.module.search;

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

@RequiresPresenter(SearchStoryPresenter.class)
public class SearchStoryFragment extends ListFragment<SearchStoryPresenter, TuringStory> {

    /**
     * Pairs onPageStart with onPageEnd, so both calls must pass the same string.
     */
    private final String pageName = "SearchStoryFragment";

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计页面跳转使用方法
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计页面跳转使用方法
        MobclickAgent.onPageEnd(pageName);
    }

    @Override public void onStop() {
        super.onStop();
        // Stops an in-flight search so its callbacks do not reach a stopped view.
        getPresenter().cancelRequest();
    }

    @Override
    public BaseViewHolder<TuringStory> getViewHolder(ViewGroup parent, int viewType) {
        return new StoryViewHolder(parent, this.getActivity());
    }

    @Override public ListConfig getConfig() {
        // Uses the shared list config, with an empty view for story searches.
        return Constant.getListConfig().setContainerEmptyView(ListViewUtils.createEmptyView(getActivity(),
            getString(R.string.view_empty_search_story)));
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only on becoming visible. refreshIfEmpty then skips the request if stories are
        // already loaded, so returning to this tab does not reload it.
        if(isVisibleToUser) {
            getPresenter().refreshIfEmpty();
        }
    }

}
