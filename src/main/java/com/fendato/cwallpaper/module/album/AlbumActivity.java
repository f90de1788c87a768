/*
 * Shows one album's pictures as a list screen. The annotation binds AlbumPresenter, which loads
 * the data into the inherited list. PicViewHolder builds each row, and page start and end are
 * reported to MobclickAgent while the screen is visible.
 */
package com.fendato.cwallpaper.module.album;

import android.os.Bundle;
import android.view.ViewGroup;

import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.recommend.PicViewHolder;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

@RequiresPresenter(AlbumPresenter.class)
public class AlbumActivity extends ListActivity<AlbumPresenter, TuringPic> {

    /**
     * One name is shared by onPageStart and onPageEnd so the two calls pair up for the same page.
     */
    private final String pageName = "AlbumActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public BaseViewHolder<TuringPic> getViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same PicViewHolder, bound to this activity.
        return new PicViewHolder(parent, this);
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

}
