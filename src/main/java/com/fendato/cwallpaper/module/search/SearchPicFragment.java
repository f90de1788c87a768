/*
 * Picture tab of the search results. It is a list fragment whose SearchPicPresenter loads
 * TuringPic items, which are shown with SimplePicViewHolder rows. It reports page start and end to
 * MobclickAgent analytics on resume and pause, and cancels the presenter's pending request on
 * stop. Its list config uses vertical footer layouts and an empty view for picture searches.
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
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.recommend.SimplePicViewHolder;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

@RequiresPresenter(SearchPicPresenter.class)
public class SearchPicFragment extends ListFragment<SearchPicPresenter, TuringPic> {

    /**
     * Pairs onPageStart with onPageEnd, so both calls must pass the same string.
     */
    private final String pageName = "SearchPicFragment";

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
        // Stops an in-flight search so its callbacks do not update a list that is no longer shown.
        getPresenter().cancelRequest();
    }

    @Override
    public BaseViewHolder<TuringPic> getViewHolder(ViewGroup parent, int viewType) {
        return new SimplePicViewHolder(parent, getActivity());
    }

    @Override
    public ListConfig getConfig() {
        // Starts from the shared list config and overrides the no-more, load-more and error
        // footers with vertical layouts. The empty view's text is the message shown when no
        // pictures match.
        return Constant.getListConfig().setNoMoreRes(R.layout.view_no_more_vertical)
                       .setLoadMoreRes(R.layout.view_progresss_vertical)
                       .setErrorRes(R.layout.view_error_vertical)
                       .setContainerEmptyView(ListViewUtils.createEmptyView(getActivity(),
                           getString(R.string.view_empty_search_pic)));
    }
}
