/*
 * Drives the hottest-pictures grid. Refresh loads page 0 of the popular feed and replaces the
 * grid; load-more appends the next page. The presenter keeps its own copy of every loaded Pic
 * alongside the adapter. The page counter and that list are shared: refresh resets both, and
 * load-more appends only after a refresh has filled the list. An empty refresh is re-requested
 * once. A click hands a copy of the list to MaxPicActivityPresenter.picList and opens
 * MaxPicActivity at the clicked position.
 */
package com.fendato.cwallpaper.presenter.fragmentPresenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;

import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.model.PicModel;
import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.presenter.BaseListFragmentPresenter;
import com.fendato.cwallpaper.presenter.activityPresenter.MaxPicActivityPresenter;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.view.BaseListFragment;
import com.fendato.cwallpaper.view.activity.MaxPicActivity;
import com.fendato.cwallpaper.view.fragment.HotestPicFragment;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class HottestPicFragmentPresenter extends BaseListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    private GridLayoutManager layoutManager;
    /**
     * The next page to request. Refresh sets it to 1 after showing page 0, and each non-empty
     * load-more adds one: after a refresh and two more pages it is 3.
     */
    private int page = 0;
    private ArrayList<Pic> pics;
    /**
     * Limits the automatic re-request after an empty refresh to one. Any non-empty refresh clears
     * it, so a later empty refresh may retry once again.
     */
    private boolean retriedEmpty = false;


    /**
     * Every framework hook here casts its argument to HotestPicFragment, so this presenter works
     * only with that fragment type.
     */
    @Override
    protected void setupListFragment(@NonNull BaseListFragment list) {
        setupList((HotestPicFragment) list);
    }

    @Override
    protected void onCreate(@NonNull Object o, Bundle savedInstanceState) {
        initFragment((HotestPicFragment) o, savedInstanceState);
    }

    @Override
    protected void onCreateView(@NonNull ListFragment fragment) {
        setupList((HotestPicFragment) fragment);
    }

    @Override
    protected void onCreateView(@NonNull Object o) {
        setupList((HotestPicFragment) o);
    }


    protected void initFragment(@NonNull HotestPicFragment fragment, Bundle savedInstanceState) {
        super.onCreate(fragment, savedInstanceState);
        // The first load starts when the presenter is created, without waiting for a
        // pull-to-refresh.
        onRefresh();
    }

    protected void setupList(@NonNull HotestPicFragment fragment) {
        super.setupListFragment(fragment);
        // Three pictures per row.
        layoutManager = new GridLayoutManager(((HotestPicFragment) getView()).getContext(), 3);
        fragment.getListView().setLayoutManager(layoutManager);
        ((HotestPicFragment) getView()).getListView().getRecyclerView().setVerticalScrollBarEnabled(false);
        // Item clicks come back to onItemClick on this presenter.
        getAdapter().setOnItemClickListener(this);
    }


    @Override
    public void onRefresh() {
        PicModel.loadPopularPage(APP.getContext(), 0)
                .subscribe(new Subscriber<List<Pic>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError();
                    }

                    @Override
                    public void onNext(List<Pic> pics) {
                        handleResult(pics);
                    }

                    public void handleResult(List<Pic> pics) {
                        if (pics.size() > 0) {
                            // Copied into a new list, so load-more appends to this field do not
                            // change the list the model emitted.
                            HottestPicFragmentPresenter.this.pics = new ArrayList<>(pics);
                            getAdapter().clear();
                            getAdapter().addAll(pics);
                            // Page 0 is now on screen, so the next load-more asks for page 1.
                            page = 1;
                            retriedEmpty = false;
                        } else {
                            // empty result: report it and request again once
                            handleError();
                            // Example: the first refresh comes back empty, so the empty or error
                            // state is shown, the flag is set and onRefresh runs again. If that
                            // second result is also empty, the state is shown and no further
                            // request is made.
                            if (!retriedEmpty) {
                                retriedEmpty = true;
                                onRefresh();
                            }
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
        PicModel.loadPopularPage(APP.getContext(), page)
                .subscribe(new Subscriber<List<Pic>>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Ends the load-more footer. A toast appears only when the device has no
                        // network; other failures end without a message.
                        getAdapter().stopMore();
                        if (!CUtils.isNetworkAvailable()) {
                            CUtils.showToast("网络不稳定");
                        }
                    }

                    @Override
                    public void onNext(List<Pic> pics) {
                        handleResult(pics);
                    }

                    public void handleResult(List<Pic> pics) {
                        // Appending needs the list from an earlier refresh. An empty page, or a
                        // missing refresh, ends load-more instead.
                        if (pics.size() > 0 && HottestPicFragmentPresenter.this.pics != null) {
                            HottestPicFragmentPresenter.this.pics.addAll(pics);
                            getAdapter().addAll(pics);
                            // Advances only after a page has actually arrived, so after a failure
                            // the next load-more asks for the same page again.
                            page++;
                        } else {
                            getAdapter().stopMore();
                        }
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        // Nothing opens until a refresh has succeeded.
        if (pics != null) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            // The list goes through this static field, while the Intent carries only the position.
            // A shallow clone is handed over, so later appends here do not change it.
            MaxPicActivityPresenter.picList = (ArrayList<Pic>) pics.clone();
            // Started from the hosting activity with request code 100, so the result is delivered
            // to that activity.
            intent.setClass(((HotestPicFragment) getView()).getContext(), MaxPicActivity.class);
            ((HotestPicFragment) getView()).getActivity().startActivityForResult(intent, 100);

        }
    }

    private void handleError() {
        // With a network available, the empty state is shown. Without one, a toast is shown along
        // with the error state.
        if (CUtils.isNetworkAvailable()) {
            ((HotestPicFragment) getView()).getListView().showEmpty();
        } else {
            CUtils.showToast("网络不给力");
            ((HotestPicFragment) getView()).getListView().showError();
        }
    }
}
