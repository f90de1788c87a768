/*
 * Shows the user's collected stories as a list driven by CollectionStoryPresenter, which the
 * RequiresPresenter annotation attaches. Each TuringStory is drawn by StoryViewHolder. getConfig
 * changes only the empty view of the shared list settings. onResume and onPause report this page
 * to MobclickAgent under the class's simple name.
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
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.recommend.StoryViewHolder;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

@RequiresPresenter(CollectionStoryPresenter.class)
public class CollectionStoryFragment extends ListFragment<CollectionStoryPresenter, TuringStory> {
    /**
     * Used as the analytics page key, so the start and end calls report under the same name.
     */
    private final String pageName = CollectionStoryFragment.class.getSimpleName();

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
     * Every viewType gets the same StoryViewHolder, built with the hosting activity.
     */
    @Override
    public BaseViewHolder<TuringStory> getViewHolder(ViewGroup parent, int viewType) {
        return new StoryViewHolder(parent, getActivity());
    }

    /**
     * Page start is reported after the base resume work, and page end after the base pause work in
     * onPause.
     */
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
    public ListConfig getConfig() {
        // Only the empty view differs from the base list settings. The footers stay as
        // Constant.getListConfig() sets them.
        return Constant.getListConfig().
                setContainerEmptyView(ListViewUtils.createEmptyView(getActivity(), getString(R.string.view_empty_collect_text))
                );
    }
}
