/*
 * Shows the list of the user's own stories. The ListFragment base drives the list, StoryPresenter
 * loads the data, and StoryViewHolder builds each row. The page is reported to MobclickAgent from
 * onResume to onPause under a fixed tag, and an empty list shows a view with the empty-user-story
 * text.
 */
package com.fendato.cwallpaper.module.story;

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

@RequiresPresenter(StoryPresenter.class)
public class StoryFragment extends ListFragment<StoryPresenter,TuringStory>{

    /**
     * This is the page name sent to MobclickAgent; the start and end calls need the same string so
     * they pair up.
     */
    private final String tag = "StoryFragment";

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
    public BaseViewHolder<TuringStory> getViewHolder(ViewGroup parent, int viewType) {
        // Rows are built with the hosting activity, so getActivity() must be non-null when the
        // list creates holders.
        return new StoryViewHolder(parent,getActivity());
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

    /**
     * 重写列表基础控件的相关设置
     */

    @Override
    public ListConfig getConfig(){
        // Starts from the shared list config and replaces only its empty view.
        return Constant.getListConfig()
                .setContainerEmptyView(ListViewUtils.createEmptyView(getActivity(),getString(R.string.view_empty_user_story_text)));
    }
}
