/*
 * Loads the album list for AlbumFragment from PicAlbumModel and pages it with a cursor. The albums
 * field mirrors the adapter in the same order, so a clicked position can be read from it directly.
 * Loading starts at view creation only when the fragment is visible; otherwise refreshIfEmpty
 * starts it later, when the fragment reports it is shown. Each request stores its Subscription in
 * one shared field.
 */
package com.fendato.cwallpaper.module.recommend;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.PicAlbumModel;
import com.fendato.cwallpaper.model.bean.HottestAlbum;
import com.fendato.cwallpaper.module.album.AlbumDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * Description: 专辑 presenter
 */
public class AlbumPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {
    private Subscription subscription;
    /**
     * Null before the first successful load; refreshIfEmpty and onLoadMore both test it before
     * using it.
     */
    private ArrayList<HottestAlbum> albums;

    /**
     * Both onCreateView overloads route to initView, so either entry from the base class gets the
     * same setup.
     */
    @Override
    protected void onCreateView(@NonNull Object o) {
        initView((AlbumFragment) o);
    }

    @Override
    protected void onCreateView(@NonNull ListFragment fragment) {
        initView((AlbumFragment) fragment);
    }

    @Override
    protected void onCreate(@NonNull Object o, Bundle savedState) {
        initCreate((AlbumFragment) o, savedState);
    }

    protected void initCreate(@NonNull AlbumFragment fragment, Bundle savedState) {
        super.onCreate(fragment, savedState);
    }

    protected void initView(@NonNull AlbumFragment fragment) {
        // The base setup runs first because the following lines use getView() and getAdapter(),
        // including hiding the vertical scroll bar of the list's inner RecyclerView.
        super.onCreateView(fragment);
        ((AlbumFragment) getView()).getListView().getRecyclerView().setVerticalScrollBarEnabled(false);
        getAdapter().setOnItemClickListener(this);
        // Loads now only if the fragment is already visible to the user; a hidden fragment waits
        // for setUserVisibleHint to call refreshIfEmpty.
        if (((AlbumFragment) getView()).getUserVisibleHint()) {
            onRefresh();
        }
    }

    public void refreshIfEmpty() {
        // Covers both null and an empty loaded list, so a page that loaded zero albums tries again
        // each time it becomes visible.
        if (albums == null || albums.size() <= 0) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // A null cursor asks for the first page; onLoadMore passes the last album's recommend id
        // instead.
        subscription = PicAlbumModel.loadHottestAlbums(null)
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                        // The network is checked only when albums exist; the refresh indicator is
                        // stopped on every failure, including a first-load failure.
                        if (albums != null)
                            checkNetWork();
                        ((AlbumFragment) getView()).stopRefresh();
                    }

                    @Override
                    public void onNext(Object result) {
                        applyAlbums((List<HottestAlbum>) result);
                    }

                    public void applyAlbums(List<HottestAlbum> data) {
                        // Copies the result so appends in onLoadMore grow this presenter's own
                        // list. The adapter is cleared first so a reload replaces rows instead of
                        // adding to them.
                        albums = new ArrayList<HottestAlbum>(data);
                        getAdapter().clear();
                        getAdapter().addAll(albums);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded there is no last album to page from, so the call does nothing.
        if (albums != null && albums.size() != 0) {
            // Example: if the last loaded album has recommend id R, the next page is requested
            // with R as the cursor.
            subscription = PicAlbumModel.loadHottestAlbums(albums.get(albums.size() - 1).getRecommendId())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            CUtils.logInfo(e.getMessage() + e.toString());
                            getAdapter().pauseMore();
                        }

                        @Override
                        public void onNext(Object result) {
                            appendAlbums((List<HottestAlbum>) result);
                        }

                        public void appendAlbums(List<HottestAlbum> data) {
                            // Appends to albums and the adapter together so adapter positions stay
                            // valid indexes for onItemClick.
                            albums.addAll(data);
                            getAdapter().addAll(data);
                        }
                    });
        }
    }

    @Override
    public void onItemClick(int position) {
        // Opens the album detail screen with the entry's PicAlbum as its data, not the list entry
        // itself.
        startActivityWithData(albums.get(position).getPicAlbum(), AlbumDetailActivity.class);
    }

    public void cancelRequest() {
        if (subscription != null && subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
