/*
 * Loads picture search results for SearchPicFragment through SearchModel.searchPics and shows them
 * in a three-column grid. initFragmentView reads the query from the hosting SearchActivity and
 * starts the first refresh. onRefresh replaces the whole list, and onLoadMore pages on from the id
 * of the last loaded picture. pics mirrors the adapter's contents, so click positions index into
 * it. The subscription field holds only the latest request, which cancelRequest unsubscribes.
 */
package com.fendato.cwallpaper.module.search;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.SearchModel;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class SearchPicPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Latest search request; each refresh or load-more overwrites it.
     */
    private Subscription subscription;

    /**
     * Everything shown in the adapter, in the same order; null until the first successful refresh.
     */
    private ArrayList<TuringPic> pics;

    private String query;

    @Override protected void onCreateView(@NonNull ListFragment fragment) {
        initFragmentView((SearchPicFragment) fragment);
    }

    /**
     * Both overloads go to initFragmentView, whichever signature the base presenter calls.
     */
    @Override protected void onCreateView(@NonNull Object fragment) {
        initFragmentView((SearchPicFragment) fragment);
    }

    protected void initFragmentView(@NonNull SearchPicFragment fragment) {
        super.onCreateView(fragment);
        // Three columns per row.
        fragment.getListView().setLayoutManager(new GridLayoutManager(((SearchPicFragment) getView()).getContext(), 3));
        getAdapter().setOnItemClickListener(this);
        // The query is read once, here; the cast requires the fragment to be hosted by a
        // SearchActivity.
        query = ((SearchActivity) fragment.getActivity()).getQueryText();
        onRefresh();
    }

    @Override public void onRefresh() {
        // Cancelling first keeps an older, slower request from overwriting the newer results.
        cancelRequest();
        // A null cursor asks for the first page.
        subscription = SearchModel.searchPics(query, null)
            .subscribe(new Subscriber() {
                @Override public void onError(Throwable throwable) {
                    CUtils.logInfo(throwable.getMessage());
                    if (pics == null) {
                        // nothing loaded yet, let the base class check the refresh state
                        RefreshCheck();
                    } else {
                        // The refresh spinner stops, and the earlier results stay.
                        checkNetWork();
                        ((SearchPicFragment) getView()).getListView().setRefreshing(false);
                    }
                }
                public void showPics(List<TuringPic> picList) {
                    // Copies the received list, so later appends in onLoadMore grow this copy
                    // rather than the list the model emitted.
                    pics = new ArrayList<>(picList);
                    getAdapter().clear();
                    getAdapter().addAll(pics);
                }
                @Override public void onCompleted() {
                }
                @Override public void onNext(Object result) {
                    List<TuringPic> picList = (List<TuringPic>) result;
                    showPics(picList);
                }
            });
    }

    @Override public void onLoadMore() {
        // The cursor is the id of the last picture held. For example, with 20 pictures loaded,
        // pics.get(19)'s id is passed so the next page starts after it.
        subscription = SearchModel.searchPics(query, pics.get(pics.size() - 1).getPicId())
            .subscribe(new Subscriber() {
                @Override public void onError(Throwable throwable) {
                    CUtils.logInfo(throwable.getMessage());
                    if (pics == null) {
                        // nothing loaded yet, let the base class check the refresh state
                        RefreshCheck();
                    } else {
                        CUtils.logInfo(throwable.getMessage() + throwable.toString());
                        // The pictures already loaded stay; only the adapter's load-more is
                        // paused.
                        getAdapter().pauseMore();
                    }
                }

                public void showPics(List<TuringPic> picList) {
                    // Appended to both pics and the adapter so positions stay aligned for
                    // onItemClick.
                    pics.addAll(picList);
                    getAdapter().addAll(picList);
                }

                @Override public void onCompleted() {
                }

                @Override public void onNext(Object result) {
                    List<TuringPic> picList = (List<TuringPic>) result;
                    showPics(picList);
                }
            });
    }

    @Override public void onItemClick(int position) {
        Intent intent = new Intent(((SearchPicFragment) getView()).getActivity(), PicDetailActivity.class);
        // The clicked picture goes to PicDetailActivity under "Turing_data", started from the
        // fragment with request code 432.
        intent.putExtra("Turing_data", pics.get(position));
        ((SearchPicFragment) getView()).startActivityForResult(intent, 432);
        ((SearchPicFragment) getView()).getActivity().overridePendingTransition(R.anim.activity_in, 0);
    }

    public void cancelRequest() {
        // Does nothing when no request was started or the last one has already ended.
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
    }

}
