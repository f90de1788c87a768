/*
 * Loads the albums of the user whose profile hosts this fragment and shows them in the list
 * adapter, one page at a time. initView reads that user from the host UserActivity's presenter and
 * registers this presenter as the item click listener. It loads at once only when the fragment is
 * visible to the user; refreshIfEmpty lets a later caller start the first load. onRefresh replaces
 * the shared albums list and the adapter rows, and onLoadMore appends the page after the last
 * album. Each request is stored in subscription so that cancelRequest can stop it.
 */
package com.fendato.cwallpaper.module.account;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.fendato.cwallpaper.app.base.list.ListFragment;
import com.fendato.cwallpaper.app.base.list.ListFragmentPresenter;
import com.fendato.cwallpaper.model.PicAlbumModel;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.module.album.AlbumDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

public class UserAlbumPresenter extends ListFragmentPresenter implements RecyclerArrayAdapter.OnItemClickListener {

    /**
     * Mirrors the adapter rows in the same order, so onItemClick and onLoadMore can index into it;
     * it stays null until the first successful refresh.
     */
    private ArrayList<PicAlbum> albums;
    /**
     * Holds only the most recent request, because each refresh or load-more overwrites it.
     */
    private Subscription subscription;
    private TUser user;


    @Override
    protected void onCreate(@NonNull Object view, Bundle saveState) {
        handleCreate((UserAlbumFragment) view, saveState);
    }

    @Override
    protected void onCreateView(@NonNull ListFragment view) {
        initView((UserAlbumFragment) view);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((UserAlbumFragment) view);
    }

    protected void handleCreate(@NonNull UserAlbumFragment view, Bundle saveState) {
        super.onCreate(view, saveState);
    }

    protected void initView(@NonNull UserAlbumFragment view){
        super.onCreateView(view);
        // The fragment must sit in a UserActivity whose presenter carries a TUser, or this cast
        // fails; user must be set before onRefresh, which reads its object id.
        user = (TUser) ((UserActivity) ((UserAlbumFragment) getView()).getActivity()).getPresenter().getBmobDataFromIntent();
        getAdapter().setOnItemClickListener(this);
        // A fragment that is not yet visible, such as an off-screen page, skips this load and
        // relies on refreshIfEmpty later.
        if (((UserAlbumFragment) getView()).getUserVisibleHint()) {
            onRefresh();
        }
    }

    public void refreshIfEmpty(){
        // An empty result also counts, so a user with zero albums is queried again on each call.
        if (albums == null || albums.size() <= 0){
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // A null page key asks for the first page.
        subscription = PicAlbumModel.loadUserAlbums(user.getObjectId(), (Integer) null)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                        // The network is checked only when a list was loaded before; the refresh
                        // indicator is always stopped.
                        if (albums != null)
                            checkNetWork();
                        ((UserAlbumFragment) getView()).getListView().setRefreshing(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        handleAlbums((List<PicAlbum>) o);
                    }

                    public void handleAlbums(List<PicAlbum> list) {
                        // A copy is kept, so the later appends in onLoadMore never touch the list
                        // that the model emitted.
                        albums = new ArrayList<>(list);
                        // Clearing first makes a refresh replace the rows instead of adding
                        // duplicates.
                        getAdapter().clear();
                        getAdapter().addAll(albums);
                    }
                });
    }

    @Override
    public void onLoadMore() {
        // With nothing loaded there is no last album to page from.
        if (albums == null || albums.size() == 0)
            return;
        // The last album's id is the paging cursor: with 20 albums loaded,
        // albums.get(19).getAlbumId() asks for the albums after it.
        subscription = PicAlbumModel.loadUserAlbums(user.getObjectId(), albums.get(albums.size() - 1).getAlbumId())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage() + e.toString());
                        // Pausing load-more keeps the list from retrying in a loop after a failed
                        // page.
                        getAdapter().pauseMore();
                    }

                    @Override
                    public void onNext(Object o) {
                        handleMoreAlbums((List<PicAlbum>) o);
                    }

                    public void handleMoreAlbums(List<PicAlbum> list) {
                        // The page is appended to both albums and the adapter in the same order,
                        // which keeps positions aligned for onItemClick.
                        albums.addAll(list);
                        getAdapter().addAll(list);
                    }
                });
    }

    @Override
    public void onItemClick(int position) {
        // position indexes albums directly, so it relies on albums matching the adapter order.
        startActivityWithData(albums.get(position), 3, AlbumDetailActivity.class);
    }

    public void cancelRequest() {
        // Only a live request is unsubscribed; calling this before any request, or twice, does
        // nothing.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

}
