/*
 * Shows the user's download records as a list screen, with DownloadManagerPresenter supplying the
 * data and DownloadPicViewHolder building each cell. The base ListActivity uses getLayout and
 * getConfig to build the screen. onCreate then binds the toolbar views and blanks the toolbar's
 * own title, so the text view's string is what appears. Leaving by the back key or the home button
 * goes through finishActivity, which plays the exit animation.
 */
package com.fendato.cwallpaper.module.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.DBDownload;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

@RequiresPresenter(DownloadManagerPresenter.class)
public class DownloadManagerActivity extends
        ListActivity<DownloadManagerPresenter, DBDownload> {

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // onSetToolbar runs after ButterKnife.bind because the toolbar field stays null until the
        // binding fills it.
        onSetToolbar(toolbar);
        toolbar.setTitle("");
        toolbarTitle.setText(getString(R.string.toolbar_title_download));

    }

    @Override
    public BaseViewHolder<DBDownload> getViewHolder(ViewGroup parent, int viewType) {
        return new DownloadPicViewHolder(parent, this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_download_manager;
    }

    /**
     * Chooses the light or dark translucent style from the preference stored in ThemeManager.
     */
    @Override
    public void setTheme() {
        if (ThemeManager.getInstance(this).getLightTheme())
            setTheme(R.style.Theme_light_Translucent_Common);
        else setTheme(R.style.Theme_dark_Translucent_Common);
    }

    @Override
    public void finishActivity() {
        finish();
        // Zero means the screen being revealed gets no enter animation; only this screen animates
        // out.
        overridePendingTransition(0,R.anim.activity_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finishActivity();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ListConfig getConfig() {
        // Load-more is off, so one query fills the whole list. The vertical no-more, progress and
        // error layouts are set on the config that Constant returns.
        return Constant.getListConfig().setNoMoreRes(R.layout.view_no_more_vertical)
                .setLoadMoreRes(R.layout.view_progresss_vertical)
                .setErrorRes(R.layout.view_error_vertical)
                .setLoadMoreAble(false);

    }

}
