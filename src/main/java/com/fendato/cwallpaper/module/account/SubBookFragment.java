/*
 * Shows the followed story-books tab. Each row is built with a story book view holder, and
 * loading, paging and clicks are left to SubBookPresenter. While it is resumed it sends analytics
 * page start and end events, and when it stops it cancels the presenter's request.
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
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.module.story.StoryBookViewHolder;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

/**
 * 关注列表——故事集列表
 */
@RequiresPresenter(SubBookPresenter.class)
public class SubBookFragment extends ListFragment<SubBookPresenter, StoryBook> {

    /**
     * The page name given to the analytics agent; using the same string in onResume and onPause
     * keeps the start and end events paired.
     */
    private final String tag = "SubBookFragment";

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
        // Cancelling the pending request here keeps its callbacks from updating the adapter or
        // list view once the fragment is no longer visible.
        getPresenter().cancelRequest();
    }


    @Override
    public BaseViewHolder<StoryBook> getViewHolder(ViewGroup parent, int viewType) {
        return new StoryBookViewHolder(parent, getActivity());
    }


    @Override
    public ListConfig getConfig() {
        // Only the empty view differs from the shared list config: when no books are followed, the
        // list shows the follow-empty text.
        return Constant.getListConfig().setContainerEmptyView(
                ListViewUtils.createEmptyView(getActivity(), getString(R.string.view_empty_follow_text)));

    }
}
