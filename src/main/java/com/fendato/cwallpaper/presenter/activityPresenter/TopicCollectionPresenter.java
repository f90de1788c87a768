/*
 * Shows the pictures of one topic in a three-column grid, using the topic id from the launching
 * intent's "topicId" extra. Setup builds the grid, wires item clicks, loads the first page when
 * the network is up, then compares the server's picture count with the count stored in
 * preferences. The page counter ties onRefresh and onLoadMore together: a refresh loads page 0 and
 * sets it to 1, and each non-empty load-more requests that page and advances it. A click copies
 * the loaded list into TopicMaxPicActivityPresenter.sharedPics and opens the full-size viewer at
 * that position.
 */
package com.fendato.cwallpaper.presenter.activityPresenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;

import com.fendato.cwallpaper.model.TopicModel;
import com.fendato.cwallpaper.model.bean.TopicPic;
import com.fendato.cwallpaper.presenter.BaseListActivityPresenter;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.view.BaseListActivity;
import com.fendato.cwallpaper.view.activity.TopicCollectionActivity;
import com.fendato.cwallpaper.view.activity.TopicMaxPicActivity;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TopicCollectionPresenter extends BaseListActivityPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Index of the next page onLoadMore will request; 0 only until the first refresh succeeds.
     */
    private int page = 0;
    /**
     * Every loaded picture in adapter order, so a clicked position indexes the same picture here;
     * created by onRefresh and extended by onLoadMore.
     */
    private ArrayList<TopicPic>topicPics;
    private GridLayoutManager layoutManager;

    /**
     * -1 means the intent carried no topic id, and the initial refresh is skipped.
     */
    private int topicId = -1;

    /**
     * All three setup and create-view entry points below funnel into setupView.
     */
    @Override
    protected void setupListView(@NonNull BaseListActivity view) {
        setupView((TopicCollectionActivity) view);
    }

    @Override
    protected void onCreate(@NonNull Object view, Bundle savedState) {
        onCreateActivity((TopicCollectionActivity)view, savedState);
    }

    @Override
    protected void onCreateView(@NonNull ListActivity view) {
        setupView((TopicCollectionActivity)view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        setupView((TopicCollectionActivity) view);
    }

    protected void onCreateActivity(@NonNull TopicCollectionActivity view, Bundle bundle){
        super.onCreate(view, bundle);
    }

    protected void setupView(@NonNull TopicCollectionActivity v){
        // Calls the base-class setupListView directly; calling the overridden one here would
        // dispatch back into setupView.
        super.setupListView(v);
        // The view is the activity itself, which serves as the Context for the layout manager.
        layoutManager = new GridLayoutManager((Context) getView(), 3);
        v.getListView().setLayoutManager(layoutManager);
        getAdapter().setOnItemClickListener(this);
        topicId = ((TopicCollectionActivity) getView()).getIntent().getIntExtra("topicId", -1);
        // An offline start shows the error view instead of loading.
        if(CUtils.isNetworkAvailable()){
            if(topicId!=-1) {
                onRefresh();//refresh topic pics first
            }
        }else{
            CUtils.showToast("网络不给力");
            ((TopicCollectionActivity) getView()).getListView().showError();
        }
        // Runs even offline or with no topic id; its subscriber ignores errors, so a failed count
        // leaves the stored value unchanged.
        checkUpdateCount();//then check if topic has updated
    }
    @Override
    public void onRefresh(){//refresh all topic pics
        TopicModel.loadTopicPicPage(topicId, 0).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                onLoadFailed();
            }

            @Override
            public void onNext(Object o) {
                handleTopics((List<TopicPic>)o);
            }

            public void handleTopics(List<TopicPic>pics){
                // The list is copied before the adapter is cleared and refilled, so both start
                // from the same first page.
                topicPics = new ArrayList<TopicPic>(pics);
                getAdapter().clear();//use the topic pics to refresh
                getAdapter().addAll(pics);
                // Page 0 is now shown, so the next load-more asks for page 1.
                page = 1;
            }
        });
    }
    @Override
    public void onLoadMore() {
        super.onLoadMore();
        TopicModel.loadTopicPicPage(topicId, page).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Ends the load-more spinner on any failure; the toast appears only when the
                // network is actually down.
                getAdapter().stopMore();
                if(!CUtils.isNetworkAvailable()) {
                    CUtils.showToast("网络不稳定");
                }
            }

            @Override
            public void onNext(Object o) {
                handleTopics((List<TopicPic>)o);
            }

            public void handleTopics(List<TopicPic> pics){
                // An empty page marks the end of the topic: stopMore is shown and page is not
                // advanced.
                if(pics.size()>0) {
                    topicPics.addAll(pics);
                    getAdapter().addAll(pics);
                    page++;
                }
                else {getAdapter().stopMore();}
            }
        });
    }

    private void checkUpdateCount(){
        // Counts are stored per topic under "TopicCount" plus the id, defaulting to 0 when never
        // stored.
        final int savedCount = CUtils.getPreferences().getInt("TopicCount"+topicId, 0);
        TopicModel.countTopicPics(topicId).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(Object o) {
                handleCount((Integer)o);
            }

            public void handleCount(Integer count){
                // Example: stored 20, server 23, so the snack reports 3 new pictures. A stored 0
                // means a first visit and shows no snack.
                if((savedCount<count)&&(savedCount!=0)){
                    ((TopicCollectionActivity)getView()).showSnack("已更新了 "
                            + (count-savedCount)+" 张壁纸");
                }
                // The latest count is always saved, so the next visit compares against it.
                CUtils.getPreferences().edit().putInt("TopicCount"+topicId, count).apply();
            }
        });

    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent();
        intent.putExtra("position", position);
        // A shallow clone is handed over because the viewer clears and nulls its static list on
        // destroy, which leaves this presenter's list intact.
        TopicMaxPicActivityPresenter.sharedPics = (ArrayList<TopicPic>) topicPics.clone();
        intent.setClass((Context) getView(), TopicMaxPicActivity.class);
        ((TopicCollectionActivity) getView()).startActivityForResult(intent, 100);
    }
    /**
     * Online, a failed load shows the empty view; offline, it shows a toast and the error view.
     */
    private void onLoadFailed(){
        if(CUtils.isNetworkAvailable()) {
            ((TopicCollectionActivity) getView()).getListView().showEmpty();
        }else{
            CUtils.showToast("网络不给力");
            ((TopicCollectionActivity) getView()).getListView().showError();
        }
    }

    public void scrollToPosition(final int position){
        ((TopicCollectionActivity) getView()).getListView().getRecyclerView().smoothScrollToPosition(position);
    }
}
