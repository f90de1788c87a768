/*
 * Shows a list of Pic items under a collapsing toolbar whose title comes from the launching
 * intent's "className" extra. BaseListActivity supplies the list machinery and calls getLayout and
 * getViewHolder, while the PicCollectionPresenter named by the annotation drives loading,
 * refreshing and scrolling. Views are bound in onCreate after super.onCreate, because the views
 * being looked up must already be in the content view. A result returned under request code 100
 * scrolls the list to a returned position, and onResume and onPause pair the page start and end
 * analytics calls under pageName.
 */
package com.fendato.cwallpaper.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.presenter.activityPresenter.PicCollectionPresenter;
import com.fendato.cwallpaper.view.BaseListActivity;
import com.fendato.cwallpaper.view.viewHolder.NewestViewHolder;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

@RequiresPresenter(PicCollectionPresenter.class)
public class PicCollectionActivity extends BaseListActivity<PicCollectionPresenter, Pic>
        implements View.OnClickListener {
    /**
     * The same label goes to onPageStart and onPageEnd, so the two calls describe one page visit.
     */
    private final String pageName = "PicCollectionActivity";
    @BindView(R.id.iv_top_collection)
    ImageView mIvTopCollection;
    @BindView(R.id.toolbar_collection)
    Toolbar mToolbarCollection;
    @BindView(R.id.collapsingToolbarLayout_collection)
    CollapsingToolbarLayout mCollapsingToolbarLayoutCollection;
    @BindView(R.id.appbarlayout_collection)
    AppBarLayout mAppbarlayoutCollection;
    @BindView(R.id.coordinatorlayout_collection)
    CoordinatorLayout mCoordinatorlayoutCollection;

    @Override
    public int getLayout() {
        return R.layout.activity_pic_collection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills the @BindView fields; it must come before onSetToolbar and setTitle, which
        // read them.
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();
        //Init Toolbar
        onSetToolbar(mToolbarCollection);
        // If the intent carries no "className" extra, getStringExtra returns null and the toolbar
        // gets a null title.
        mCollapsingToolbarLayoutCollection.setTitle(getIntent().getStringExtra("className"));
    }

    @Override
    public BaseViewHolder<Pic> getViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row uses a NewestViewHolder, given this activity as
        // its second argument.
        return new NewestViewHolder(parent,this);
    }

    /**
     * Returns the bound header image; it is null until onCreate has bound the views.
     */
    public ImageView getIvTopCollection() {
        return mIvTopCollection;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with a non-null data intent is handled; resultCode is not checked,
        // and a missing "position" extra scrolls to 0.
        if(requestCode==100&&data!=null){
            getPresenter().scrollToPosition(data.getIntExtra("position",0));
        }
    }

    @Override
    public void onClick(View view) {
        // The network-error button and the empty-state button both lead to the same presenter
        // refresh.
        if (view.getId()==R.id.view_net_btn) {
            getPresenter().onRefresh();
        }else if (view.getId()==R.id.view_empty_btn) {
            getPresenter().onRefresh();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start follows super.onResume, and onPause mirrors it with page end.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
