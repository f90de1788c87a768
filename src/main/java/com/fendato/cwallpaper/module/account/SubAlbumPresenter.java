/*
 * Loads the user's followed albums page by page into the fragment's adapter and opens an album's
 * detail screen when one is tapped. A refresh replaces the whole list and resets the page counter;
 * load-more appends the next page and advances the counter. The albums field holds the same items
 * in the same order as the adapter, so a click position maps to the right album. The single
 * subscription field holds whichever request ran last, so cancelRequest can stop it.
 */
package com.fendato.cwallpaper.module.account;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.PicAlbumModel;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.module.album.AlbumDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class SubAlbumPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener  {
    //存储关注的专辑
    private ArrayList<PicAlbum> albums;
    /**
     * Next page to request: a refresh loads page 0 and sets this to 1, so load-more then asks for
     * pages 1, 2 and so on.
     */
    private int pageIndex;
    private Subscription subscription;
    @Override
    protected void onCreate(@NonNull Object view, Bundle savedState) {
        initFragment((SubAlbumFragment) view, savedState);
    }

    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        initView((SubAlbumFragment)view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((SubAlbumFragment)view);
    }

    protected void initFragment(@NonNull SubAlbumFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
    }

    /**
     * Base view setup runs first; then clicks are routed to onItemClick and the first page load
     * starts.
     */
    protected void initView(@NonNull SubAlbumFragment view) {
        super.onCreateView(view);
        getAdapter().setOnItemClickListener(this);
        onRefresh();
    }


    @Override
    public void onRefresh() {
        subscription = PicAlbumModel.loadSubscribedAlbums(false, 0).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                CUtils.logInfo(e.getMessage());
                // A null list means no load has succeeded yet, so the base refresh check handles
                // it; otherwise the albums already shown stay, and only the spinner is stopped
                // after the network check.
                if (albums == null) {
                    //没有预加载过
                    RefreshCheck();
                } else {
                    checkNetWork();
                    ((SubAlbumFragment) getView()).getListView().setRefreshing(false);
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onNext(Object arrayList) {
                replaceAlbums((List<PicAlbum>) arrayList);
            }

            public void replaceAlbums(List<PicAlbum> arrayList) {
                // A new list is built here, so later load-more appends change this presenter's
                // list rather than the list the model emitted.
                albums = new ArrayList<>(arrayList);
                getAdapter().clear();
                getAdapter().addAll(albums);
                pageIndex = 1;
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Load-more runs only after a refresh has put at least one album in place; if the list is
        // unloaded or empty, no request is sent.
        if(albums != null && albums.size() != 0) {
            subscription = PicAlbumModel.loadSubscribedAlbums(true, pageIndex).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    CUtils.logInfo(e.getMessage() + e.toString());
                    // On failure the page counter does not advance, so the next load-more asks for
                    // the same page again; the adapter's loading of more items is paused.
                    getAdapter().pauseMore();
                }

                @Override
                @SuppressWarnings("unchecked")
                public void onNext(Object object) {
                    replaceAlbums((List<PicAlbum>) object);

                }

                // This appends: the page is added to both the list and the adapter so positions
                // stay aligned, and then the counter moves on.
                public void replaceAlbums(List<PicAlbum> newAlbums) {
                    albums.addAll(newAlbums);
                    getAdapter().addAll(newAlbums);
                    pageIndex++;
                }
            });
        }


    }


    @Override
    public void onItemClick(int position) {
        // The position indexes albums directly because albums mirrors the adapter's order.
        startActivityWithData(albums.get(position), AlbumDetailActivity.class);
    }

    public void cancelRequest() {
        // There is no subscription before the first load, and a finished one is already
        // unsubscribed, so only a live request is cancelled.
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }
}
