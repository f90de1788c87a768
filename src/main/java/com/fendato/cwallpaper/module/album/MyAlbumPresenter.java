/*
 * Shows the signed-in user's albums in a list, loads more as the user scrolls, and opens album
 * screens when an album or the create button is tapped. The base-class callbacks cast the view to
 * MyAlbumFragment and forward to initOnCreate and initView, which call the base presenter first.
 * initView reads the current user and starts the first load, so onRefresh and onLoadMore must not
 * run before it. picAlbums holds the same albums in the same order as the adapter, so click
 * positions index both.
 */
package com.fendato.cwallpaper.module.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import cn.bmob.v3.BmobUser;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.PicAlbumModel;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class MyAlbumPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {
    /**
     * Set once in initView from BmobUser; onRefresh and onLoadMore both dereference it for the
     * owner id.
     */
    private TUser currentUser;
    /**
     * Stays null until a refresh delivers data, and onLoadMore does nothing while it is null or
     * empty.
     */
    private ArrayList<PicAlbum> picAlbums;
    /**
     * Only the most recent request is kept; each refresh or load-more overwrites the handle
     * without unsubscribing the earlier one.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(@NonNull Object view, Bundle savedState) {
        initOnCreate((MyAlbumFragment) view, savedState);
    }

    /**
     * Both onCreateView overloads lead to initView, so the setup runs whichever one the base class
     * calls; a view of another type throws ClassCastException at the cast.
     */
    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        initView((MyAlbumFragment) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((MyAlbumFragment) view);
    }

    protected void initOnCreate(@NonNull MyAlbumFragment view, Bundle savedState) {
        super.onCreate(view, savedState);
    }

    protected void initView(@NonNull MyAlbumFragment view) {
        // The base presenter's setup runs before this method touches the adapter or the view.
        super.onCreateView(view);
        currentUser = BmobUser.getCurrentUser(TUser.class);
        getAdapter().setOnItemClickListener(this);
        // The button opens AlbumEditActivity with request code 432, the same code onItemClick
        // uses. It is started through the fragment, so the result returns to the fragment's
        // onActivityResult.
        view.getRootView().findViewById(R.id.fab_create_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getView() is read when the tap happens, not when the listener is created.
                Intent intent = new Intent(((MyAlbumFragment) getView()).getActivity(), AlbumEditActivity.class);
                ((MyAlbumFragment) getView()).startActivityForResult(intent, 432);
                ((MyAlbumFragment) getView()).getActivity().overridePendingTransition(R.anim.activity_in, 0);

            }
        });
        // The first load starts only after the click listeners and currentUser are in place.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // No last-album id is passed here (null), unlike onLoadMore, which sends the id of the
        // last loaded album.
        subscription = PicAlbumModel.loadUserAlbums(currentUser.getObjectId(), null).subscribe(
                new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                        // The network is checked only when albums were already loaded; the
                        // spinner is always stopped.
                        if (picAlbums != null) {
                            checkNetWork();
                        }
                        ((MyAlbumFragment) getView()).getListView().setRefreshing(false);
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object e) {
                        handleAlbums((List<PicAlbum>) e);
                    }

                    public void handleAlbums(List<PicAlbum> list) {
                        // The list is replaced by a copy and the adapter is rebuilt from it, so
                        // both match. For example, a refresh returning 3 albums after 10 were
                        // shown leaves both with 3.
                        picAlbums = new ArrayList<>(list);
                        getAdapter().clear();
                        getAdapter().addAll(picAlbums);

                    }
                });
    }

    @Override
    public void onLoadMore() {
        // get(size() - 1) below would throw on an empty list, and paging before any refresh has no
        // album to continue from.
        if (picAlbums == null || picAlbums.size() == 0) {
            return;
        }
        // The cursor is the albumId of the last album held. With albums A, B and C loaded, C's id
        // is sent.
        subscription = PicAlbumModel.loadUserAlbums(currentUser.getObjectId(), picAlbums.get(picAlbums.size() - 1).getAlbumId()).subscribe(
                new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage() + e.toString());
                        // On failure the adapter pauses its load-more footer instead of ending
                        // paging.
                        getAdapter().pauseMore();
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object e) {
                        appendAlbums((List<PicAlbum>) e);
                    }

                    public void appendAlbums(List<PicAlbum> list) {
                        // Both lists are appended in the same order, so adapter positions keep
                        // indexing picAlbums.
                        picAlbums.addAll(list);
                        getAdapter().addAll(list);
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        Activity activity = ((MyAlbumFragment) getView()).getActivity();
        Intent intent = new Intent(activity, AlbumDetailActivity.class);
        // The adapter position indexes picAlbums directly, so this relies on the two lists
        // matching. The chosen album travels under the key "Turing_data".
        intent.putExtra("Turing_data", picAlbums.get(position));
        ((MyAlbumFragment) getView()).startActivityForResult(intent, 432);
        activity.overridePendingTransition(R.anim.activity_in, 0);
    }

    /**
     * Skips the call when no request was started or the latest one has already ended.
     */
    public void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

}
