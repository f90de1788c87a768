/*
 * Loads the pictures of one classification into a three-column grid. When the view is created, the
 * classification is read from the intent, shown in the header and used for the first refresh.
 * onRefresh fetches the first page with a null cursor and replaces picList. onLoadMore fetches the
 * page after the last picture's id and appends it. A tap opens the detail screen for picList's
 * item at that position.
 */
package com.fendato.cwallpaper.module.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;

import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListActivityPresenter;
import com.fendato.cwallpaper.model.ClassificationModel;
import com.fendato.cwallpaper.model.bean.Classification;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class ClassificationDetailPresenter extends ListActivityPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Stays null until the first refresh delivers, and onError relies on that null to tell whether
     * anything is shown.
     */
    private List<TuringPic> picList;
    private Subscription subscription;
    /**
     * Read from the intent once; onRefresh and onLoadMore dereference it without a check, so the
     * intent must carry a classification.
     */
    private Classification classification;


    @Override
    protected void onCreateView(@NonNull ListActivity view) {
        initView((ClassificationDetailActivity) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((ClassificationDetailActivity) view);
    }

    protected void initView(@NonNull ClassificationDetailActivity view) {
        super.onCreateView(view);
        classification = (Classification)getBmobDataFromIntent();

        getAdapter().setOnItemClickListener(this);
        // Casting getView() to Context works because the view is the activity.
        view.getListView().setLayoutManager(new GridLayoutManager((Context) getView(),3));
        // Without a classification the header is left unfilled.
        if(classification!=null)
            ((ClassificationDetailActivity)getView()).showClassification(classification);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // A null cursor asks for the first page.
        subscription = ClassificationModel.fetchTuringPics(classification.getObjectId(),null).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                bindPics((List<TuringPic>) o);
            }

            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage());
                // If nothing has loaded yet, the failure goes to RefreshCheck. Otherwise the list
                // stays and only the spinner stops, after checkNetWork has run.
                if(picList==null)
                    RefreshCheck();
                else {
                    checkNetWork();
                    ((ClassificationDetailActivity)getView()).getListView().setRefreshing(false);
                }
            }

            void bindPics(List<TuringPic> list){
                // The result is copied so that later appends do not change the model's list.
                picList = new ArrayList<>(list);
                getAdapter().clear();
                getAdapter().addAll(picList);
            }
        });
    }

    @Override
    public void onLoadMore() {
        // The cursor is the last loaded picture's id, so picList must hold at least one picture
        // when this runs.
        subscription = ClassificationModel.fetchTuringPics(classification.getObjectId(),picList.get(picList.size()-1).getPicId()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                bindPics((List<TuringPic>) o);
            }

            @Override
            public void onCompleted() {

            }
            @Override
            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage()+e.toString());
                // A failed page pauses the footer, and the loaded pictures stay.
                getAdapter().pauseMore();
            }

            void bindPics(List<TuringPic> list){
                picList.addAll(list);

                getAdapter().addAll(list);
            }
        });
    }

    public void cancelRequest(){
        if(subscription!=null&&!subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes picList, which matches the adapter because both are filled in the
        // same order.
        startActivityWithData(picList.get(position), PicDetailActivity.class);
    }
}
