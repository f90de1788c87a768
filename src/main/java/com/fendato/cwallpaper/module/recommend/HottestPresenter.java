/*
 * Presenter for the hottest-pictures fragment: it fetches the week's pictures through
 * HottestModel, keeps the latest non-empty result, and pushes it to the fragment. Loading starts
 * at view creation if the fragment is already visible, otherwise through loadIfEmpty when it
 * becomes visible, or through loadPics on pull-to-refresh. Each load stores its Subscription so
 * the fragment can cancel it on stop. Clicks on the eight picture views come here, are mapped to a
 * list index, and open the detail screen for that picture.
 */
package com.fendato.cwallpaper.module.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.model.HottestModel;
import com.fendato.cwallpaper.model.bean.HottestPic;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * Also acts as the click listener that the fragment attaches to each picture view.
 */
public class HottestPresenter extends BasePresenter<HottestFragment> implements  View.OnClickListener {

    private ArrayList<HottestPic> pics;

    @Override
    protected void onCreate(@NonNull HottestFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
    }

    @Override
    protected void onCreateView(@NonNull HottestFragment view) {
        super.onCreateView(view);
        // Loads right away only if the fragment is visible at this point. Otherwise loading waits
        // until setUserVisibleHint(true) calls loadIfEmpty.
        if (getView().getUserVisibleHint()) {
            loadPics();
        }
    }

    @Override
    public void onClick(View view) {
        // Each view id maps to its slot, from one to 0 through eight to 7, matching the fragment's
        // picViews order.
        switch (view.getId()) {
            case R.id.hottest_pic_six:
                openPicDetail(5);
                break;
            case R.id.hottest_pic_seven:
                openPicDetail(6);
                break;
            case R.id.hottest_pic_eight:
                openPicDetail(7);
                break;
            case R.id.hottest_pic_one:
                openPicDetail(0);
                break;
            case R.id.hottest_pic_five:
                openPicDetail(4);
                break;
            case R.id.hottest_pic_four:
                openPicDetail(3);
                break;
            case R.id.hottest_pic_three:
                openPicDetail(2);
                break;
            case R.id.hottest_pic_two:
                openPicDetail(1);
                break;
            default:
                break;
        }
    }

    /**
     * 打开图片详情
     *
     * @param index 选中的图片的序号
     */
    private void openPicDetail(int index) {
        // index is 0–7; a tap is ignored while pics is null (no non-empty result yet) or when
        // index lies beyond the loaded pictures.
        if (pics == null || index >= pics.size()) {
            return;
        }
        // The picture goes out as "Turing_data", and the activity is started from the fragment
        // with request code 432 so the result comes back to the fragment.
        Intent intent = new Intent(getView().getActivity(), PicDetailActivity.class);
        intent.putExtra("Turing_data", pics.get(index).getPic());
        getView().startActivityForResult(intent, 432);
        // Uses the activity_in enter animation and no exit animation.
        getView().getActivity().overridePendingTransition(R.anim.activity_in, 0);
    }

    /**
     * Safe to call repeatedly or before any load, because it checks for a live subscription first.
     */
    public void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Loads only when nothing has been loaded or the stored list is empty.
     */
    public void loadIfEmpty() {
        if (pics == null || pics.size() <= 0) {
            loadPics();
        }
    }

    public void loadPics() {
        // Each call replaces the stored subscription with the new one, and unsubscribe only
        // affects the most recent.
        subscription = HottestModel.fetchHottestPics().subscribe(new Subscriber<List<HottestPic>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On failure the spinner is hidden and an error toast shown, while any pictures
                // already on screen stay.
                getView().setRefreshing(false);
                showErrToast(R.string.dialog_load_error);
            }

            @Override
            public void onNext(List<HottestPic> hottestPics) {
                onPicsLoaded(hottestPics);
            }

            public void onPicsLoaded(List<HottestPic> hottestPics) {
                // An empty result keeps the previous list and display, but the spinner is still
                // hidden.
                if (hottestPics.size() > 0) {
                    // A new ArrayList is made from the result, and the same list is used both for
                    // showing pictures and for click lookups.
                    pics = new ArrayList<>(hottestPics);
                    getView().showPics(pics);
                }
                getView().setRefreshing(false);
            }
        });
    }

    /**
     * Most recent load subscription, or null before the first load.
     */
    private Subscription subscription;

}
