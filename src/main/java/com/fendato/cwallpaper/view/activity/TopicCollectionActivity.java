/*
 * Lists the TopicPic items of one collected topic under a collapsing toolbar. The topic's name,
 * header image URL and details arrive as the intent extras "topicName", "topicUrl" and "details".
 * The name is the title of the toolbar and of the details dialog, and the URL is loaded into the
 * header image with Glide. BaseListActivity and TopicCollectionPresenter run the list, while this
 * class supplies the layout and the row holder, refreshes from the error and empty-state buttons,
 * and scrolls to a position returned under request code 100.
 */
package com.fendato.cwallpaper.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.TopicPic;
import com.fendato.cwallpaper.presenter.activityPresenter.TopicCollectionPresenter;
import com.fendato.cwallpaper.utils.CSnack;
import com.fendato.cwallpaper.view.BaseListActivity;
import com.fendato.cwallpaper.view.viewHolder.TopicPicViewHolder;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.widget.EasyRecyclerView.EasyRecyclerView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

@RequiresPresenter(TopicCollectionPresenter.class)
public class TopicCollectionActivity extends BaseListActivity<TopicCollectionPresenter, TopicPic>
        implements View.OnClickListener {
    /**
     * The same label goes to onPageStart and onPageEnd, so both calls describe one page visit.
     */
    private final String pageName = "TopicCollectionActivity";
    @BindView(R.id.iv_top_topic_collection)
    ImageView mIvTopTopicCollection;
    @BindView(R.id.toolbar_topic_collection)
    Toolbar mToolbarTopicCollection;
    @BindView(R.id.collapsingToolbarLayout_topic_collection)
    CollapsingToolbarLayout mCollapsingToolbarLayoutTopicCollection;
    @BindView(R.id.appbarlayout_topic_collection)
    AppBarLayout mAppbarlayoutTopicCollection;
    @BindView(R.id.recycler)
    EasyRecyclerView mRecycler;
    @BindView(R.id.floating_action_button)
    FloatingActionButton mFloatingActionButton;
    @BindView(R.id.coordinatorlayout_topic_collection)
    CoordinatorLayout mCoordinatorlayoutTopicCollection;

    /**
     * Both are read from intent extras in onCreate and are null when the extra is absent.
     */
    private String topicUrl,topicName;

    @Override
    public int getLayout() {
        return R.layout.activity_topic_collection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before onSetToolbar, setTitle and the Glide load, which all use bound
        // views.
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();
        //Init Toolbar
        onSetToolbar(mToolbarTopicCollection);
        //收藏专题的名称
        topicName= getIntent().getStringExtra("topicName");
        mCollapsingToolbarLayoutTopicCollection.setTitle(topicName);
        //收藏专题的专题图
        topicUrl =getIntent().getStringExtra("topicUrl");
        // TextUtils.isEmpty is true for both null and "", so without a URL Glide is never called
        // and the header image stays as the layout defines it.
        if (!TextUtils.isEmpty(topicUrl)) {
            Glide.with(this)
                    .load(topicUrl)
                    .centerCrop()
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)//添加缓存
                    .into(mIvTopTopicCollection);
        }
    }

    @Override
    public BaseViewHolder<TopicPic> getViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted; every row is a TopicPicViewHolder, given this activity as its
        // second argument.
        return new TopicPicViewHolder(parent,this);
    }

    /**
     * The no-argument overload is wired to the floating button; it shows topicName with the
     * "details" extra, which is read from the intent again on each tap.
     */
    @OnClick({R.id.floating_action_button})
    public void onClick() {
        new MaterialDialog.Builder(this)
                .title(topicName)
                .titleColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .content(getIntent().getStringExtra("details"))
                .show();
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
        // The View overload serves the network-error and empty-state buttons, and both lead to the
        // same presenter refresh.
        if (view.getId()==R.id.view_net_btn) {
            getPresenter().onRefresh();
        }else if (view.getId()==R.id.view_empty_btn) {
            getPresenter().onRefresh();
        }
    }

    /**
     * Shows msg in a snackbar anchored to the coordinator layout, so the snackbar appears inside
     * this screen's layout.
     */
    public void showSnack(String msg) {
        CSnack.showSnackbar(mCoordinatorlayoutTopicCollection,msg);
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
