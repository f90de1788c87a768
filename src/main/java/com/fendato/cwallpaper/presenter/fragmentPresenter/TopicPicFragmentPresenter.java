/*
 * Drives the topic list, a single-column linear list. Refresh fills it with the whole result of
 * TopicModel.loadTopics. There is no paging, so any load-more request is stopped at once. Clicking
 * a topic passes its id, name, cover URL and details as Intent extras to TopicCollectionActivity,
 * which is started from the fragment itself.
 */
package com.fendato.cwallpaper.presenter.fragmentPresenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;

import com.fendato.cwallpaper.model.TopicModel;
import com.fendato.cwallpaper.model.bean.Topic;
import com.fendato.cwallpaper.presenter.BaseListFragmentPresenter;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.view.BaseListFragment;
import com.fendato.cwallpaper.view.activity.TopicCollectionActivity;
import com.fendato.cwallpaper.view.fragment.TopicPicFragment;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class TopicPicFragmentPresenter extends BaseListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    private LinearLayoutManager layoutManager;
    /**
     * Copy of the last refresh result. onItemClick reads it by adapter position, so it must stay
     * in the same order as the adapter's items.
     */
    private ArrayList<Topic> topics;


    /**
     * Every framework hook here casts to TopicPicFragment, so the presenter only works with that
     * fragment type.
     */
    @Override
    protected void setupListFragment(@NonNull BaseListFragment list) {
        setupList((TopicPicFragment) list);
    }

    @Override
    protected void onCreate(@NonNull Object o, Bundle savedInstanceState) {
        initFragment((TopicPicFragment) o, savedInstanceState);
    }

    @Override
    protected void onCreateView(@NonNull ListFragment fragment) {
        setupList((TopicPicFragment) fragment);
    }

    @Override
    protected void onCreateView(@NonNull Object o) {
        setupList((TopicPicFragment) o);
    }


    protected void initFragment(@NonNull TopicPicFragment fragment, Bundle savedInstanceState) {
        super.onCreate(fragment, savedInstanceState);
        // The topics load as soon as the presenter is created.
        onRefresh();
    }

    protected void setupList(@NonNull TopicPicFragment fragment) {
        super.setupListFragment(fragment);
        // One topic per row.
        layoutManager = new LinearLayoutManager(((TopicPicFragment) getView()).getContext());
        ((TopicPicFragment) getView()).getListView().setLayoutManager(layoutManager);
        ((TopicPicFragment) getView()).getListView().getRecyclerView().setVerticalScrollBarEnabled(false);
        // Row clicks are handled by onItemClick here.
        getAdapter().setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        // The whole topic list arrives in one request, and each success replaces what the adapter
        // shows.
        TopicModel.loadTopics()
                .subscribe(new Subscriber<List<Topic>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError();
                    }

                    @Override
                    public void onNext(List<Topic> pics) {
                        handleResult(pics);
                    }

                    public void handleResult(List<Topic> topics) {
                        // Copied into a new list, so the field keeps its contents even if the
                        // emitted list changes later.
                        TopicPicFragmentPresenter.this.topics = new ArrayList<>(topics);
                        getAdapter().clear();
                        getAdapter().addAll(topics);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        // The topic list is not paged, so the load-more footer is stopped as soon as it is
        // requested.
        getAdapter().stopMore();
    }

    @Override
    public void onItemClick(int position) {
        // Clicks are ignored until a refresh has filled the list.
        if (topics != null) {
            Intent intent = new Intent();
            // The receiving screen gets the topic through these four extras: topicId, topicName,
            // topicUrl (the cover image) and details.
            intent.putExtra("topicId", topics.get(position).getTopicId());
            intent.putExtra("topicName", topics.get(position).getTopicName());
            intent.putExtra("topicUrl", topics.get(position).getCoverUrl());
            intent.putExtra("details", topics.get(position).getDetails());
            // Started from the fragment, not its activity, so the request code 100 result comes
            // back to the fragment.
            intent.setClass(((TopicPicFragment) getView()).getContext(), TopicCollectionActivity.class);
            ((TopicPicFragment) getView()).startActivityForResult(intent, 100);
        }
    }

    private void handleError() {
        // With a network available, the empty state is shown. Without one, a toast is shown
        // together with the error state.
        if (CUtils.isNetworkAvailable()) {
            ((TopicPicFragment) getView()).getListView().showEmpty();
        } else {
            CUtils.showToast("网络不给力");
            ((TopicPicFragment) getView()).getListView().showError();
        }
    }
}
