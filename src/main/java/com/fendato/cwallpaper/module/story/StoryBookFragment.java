/*
 * Lists the current user's story books in a grid through StoryBookPresenter, using
 * StoryBookViewHolder for each cell. It reports page start and end to Umeng's MobclickAgent on
 * resume and pause. It refreshes the list when a book detail it opened with request code 382
 * returns RESULT_OK, for example after that book was deleted.
 */
package com.fendato.cwallpaper.module.story;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

@RequiresPresenter(StoryBookPresenter.class)
public class StoryBookFragment extends ListFragment<StoryBookPresenter,StoryBook> {

    /**
     * The same name is passed to onPageStart and onPageEnd, so the analytics calls pair up.
     */
    private final String pageName = "StoryBookFragment";

    @Override
    public void onCreate(Bundle savedState){
        super.onCreate(savedState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState){
        return super.onCreateView(inflater, container, savedState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible period is counted once.
        MobclickAgent.onPageStart(pageName); //统计页面
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);

    }

    @Override
    public BaseViewHolder<StoryBook> getViewHolder(ViewGroup parent, final int viewType){
        return new StoryBookViewHolder(parent, getActivity());
    }

    @Override
    public ListConfig getConfig() {
        // Takes the shared list config from Constant and turns off its no-more option for this
        // list.
        return Constant.getListConfig().setNoMoreAble(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other result codes are ignored. Only request code 382, which
        // StoryBookPresenter.onItemClick uses, triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // book detail opened from this list
                case 382:
                    getPresenter().onRefresh();
                    break;
            }
        }
    }

}
