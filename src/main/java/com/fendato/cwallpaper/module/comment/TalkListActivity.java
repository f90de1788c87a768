/*
 * Hosts the comment-history list and pairs it with TalkListPresenter through the annotation. It
 * binds and titles the toolbar, builds a CommentViewHolder for each row, and reports page start
 * and end to Umeng analytics on resume and pause. It cancels the presenter's list fetch on stop
 * and picks a light or dark translucent theme from ThemeManager.
 */
package com.fendato.cwallpaper.module.comment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.model.bean.UserComment;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

/**
 * 评论列表详情
 */
@RequiresPresenter(TalkListPresenter.class)
public class TalkListActivity extends ListActivity<TalkListPresenter, UserComment> {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Page key passed to the analytics start and end calls.
     */
    private final String pageName = "TalkListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills the toolbar field; it must run before the toolbar is used just below.
        ButterKnife.bind(this);
        onSetToolbar(toolbar);
        //设置toolbar显示
        toolbar.setTitle(getString(R.string.toolbar_title_talk_list));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping cancels the presenter's latest fetch, so its callbacks no longer update this
        // list while it is stopped.
        getPresenter().unsubscribe();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_talk_list;
    }

    @Override
    public BaseViewHolder<UserComment> getViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(parent, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        //umeng 友盟统计
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //umeng 友盟统计
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void setTheme() {
        // The theme comes from the stored light/dark choice each time this is called.
        if (ThemeManager.getInstance(this).getLightTheme())
            setTheme(R.style.Theme_light_Translucent_Common);
        else
            setTheme(R.style.Theme_dark_Translucent_Common);
    }
}
