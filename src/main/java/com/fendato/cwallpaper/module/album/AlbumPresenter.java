/*
 * Loads the pictures of one album and puts them in the AlbumActivity list. The creation hooks cast
 * the generic activity to AlbumActivity and hand off to the base presenter. setupView reads the
 * album id from the intent and starts the first load. onRefresh subscribes to
 * PicAlbumModel.loadAlbumPics and replaces the adapter contents with each result's TuringPic.
 */
package com.fendato.cwallpaper.module.album;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListActivityPresenter;
import com.fendato.cwallpaper.model.PicAlbumModel;
import com.fendato.cwallpaper.model.bean.AlbumPics;

import java.util.List;

import rx.Subscriber;

public class AlbumPresenter extends ListActivityPresenter {

    /**
     * Set only in setupView, so it is null if onRefresh runs earlier.
     */
    private String albumId;

    @Override
    protected void onCreate(@NonNull Object activity, Bundle savedState) {
        handleCreate((AlbumActivity) activity, savedState);
    }

    @Override
    protected void onCreateView(@NonNull ListActivity activity) {
        setupView((AlbumActivity) activity);
    }

    @Override
    protected void onCreateView(@NonNull Object activity) {
        setupView((AlbumActivity) activity);
    }

    protected void handleCreate(@NonNull AlbumActivity listActivity, Bundle savedState) {
        super.onCreate(listActivity, savedState);
    }

    protected void setupView(@NonNull AlbumActivity listActivity) {
        super.onCreateView(listActivity);
        listActivity.getListView().getRecyclerView().setVerticalScrollBarEnabled(false);
        albumId = getIdFromIntent();
        // With a null or empty id no load starts and the list stays empty.
        if (!TextUtils.isEmpty(albumId))
            onRefresh();
    }

    @Override
    public void onRefresh() {
        PicAlbumModel.loadAlbumPics(albumId, null).subscribe(new Subscriber<List<AlbumPics>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<AlbumPics> turingPics) {
                showPics(turingPics);
            }

            public void showPics(List<AlbumPics> pics) {
                // Clearing first makes each refresh replace the rows instead of appending. For
                // example, three AlbumPics give exactly three rows.
                getAdapter().clear();
                for (AlbumPics albumPic : pics)
                    getAdapter().add(albumPic.getTuringPic());
            }
        });
    }
}
