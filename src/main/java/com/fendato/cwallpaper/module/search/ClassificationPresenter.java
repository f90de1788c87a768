/*
 * Fetches the full list of classifications on refresh and shows them in the adapter. Tapping a row
 * opens ClassificationDetailActivity with that classification. classList holds the last result and
 * lets onError tell a first failure from a later one. The request is unsubscribed when the
 * presenter is destroyed.
 */
package com.fendato.cwallpaper.module.search;

import android.support.annotation.NonNull;

import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.ClassificationModel;
import com.fendato.cwallpaper.model.bean.Classification;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class ClassificationPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {
    private List<Classification> classList;
    private Subscription subscription;

    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        initView((ClassificationFragment) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((ClassificationFragment) view);
    }

    protected void initView(@NonNull ClassificationFragment view) {
        super.onCreateView(view);

        getAdapter().setOnItemClickListener(this);
        // The first load starts only if checkNetWork returns true; otherwise the list stays empty
        // until a refresh is triggered.
        if(checkNetWork())
            onRefresh();
    }

    @Override
    public void onRefresh() {
        // Each call overwrites the stored subscription, so onDestroy can stop only the latest
        // request.
        subscription = ClassificationModel.fetchClassifications().subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                bindClassifications((List<Classification>) o);
            }
            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage());
                // If nothing has loaded yet, the failure goes to RefreshCheck. Otherwise the list
                // stays and only the spinner stops.
                if(classList==null)
                    RefreshCheck();
                else {
                    checkNetWork();
                    ((ClassificationFragment)getView()).getListView().setRefreshing(false);
                }
            }

            void bindClassifications(List<Classification> list){
                // A copy replaces the whole list, so the adapter is cleared first and then
                // refilled in the same order.
                classList = new ArrayList<>(list);
                getAdapter().clear();
                getAdapter().addAll(classList);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases a request still running when the presenter goes away.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    @Override
    public void onItemClick(int position) {
        // Passes the tapped classification to the detail screen, which reads it back from its
        // intent.
        startActivityWithData(classList.get(position),ClassificationDetailActivity.class);
    }
}
