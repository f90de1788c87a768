/*
 * Drives the album edit screen and submits its form through PicAlbumModel. When the view is
 * created, it reads a PicAlbum from the intent and fills the form from it. A submission either
 * creates a new album or updates the loaded one, and its Rx subscription is stored in one shared
 * field. Each callback shows a toast and clears the loading state; on success it also returns
 * RESULT_OK with an extra and finishes the activity. cancelSubscription ends the last stored
 * request if it is still active.
 */
package com.fendato.cwallpaper.module.album;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.model.PicAlbumModel;
import com.fendato.cwallpaper.model.bean.PicAlbum;

import rx.Subscription;
import rx.functions.Action1;

public class AlbumEditPresenter extends BasePresenter<AlbumEditActivity> {
    /**
     * Null unless the intent carried album data; editAlbum passes it to updateAlbum as it stands.
     */
    private PicAlbum album;
    /**
     * Only the latest request is held; starting another overwrites the reference to the previous
     * one.
     */
    private Subscription subscription;

    @Override
    protected void onCreateView(@NonNull AlbumEditActivity view) {
        super.onCreateView(view);
        initView(view);
    }

    protected void initView(@NonNull AlbumEditActivity view) {
        // The intent payload is read twice; when present it is cast to PicAlbum, which throws
        // ClassCastException if it holds another type.
        if (getBmobDataFromIntent() != null) {
            album = (PicAlbum) getBmobDataFromIntent();
            getView().fillFromAlbum(album);
        }
    }

    public void createAlbum(String albumName, String albumDetails) {
        subscription = PicAlbumModel.createAlbum(albumName, albumDetails)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        handleResult(aBoolean);
                    }

                    // On success the id read from the intent is sent back under "Turing_id" with
                    // RESULT_OK; on failure only an error toast appears and the activity stays
                    // open.
                    public void handleResult(Boolean result) {
                        if (result) {
                            showSuccessToast(R.string.toast_success_create);
                            Intent intent = new Intent();
                            intent.putExtra("Turing_id", getIdFromIntent());
                            getView().setResult(AlbumEditActivity.RESULT_OK, intent);
                            getView().finish();
                            getView().clearTemporaryData();
                            getView().setLoading(false);
                        } else {
                            showErrToast(R.string.toast_fail_create);
                            getView().setLoading(false);
                        }
                    }
                });
    }

    public void editAlbum(String name, String details) {
        subscription = PicAlbumModel.updateAlbum(album, name, details)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        if (result) {
                            showSuccessToast(R.string.toast_success_edit);
                            Intent intent = new Intent();
                            // The same album object is returned under "Turing_data" so the caller
                            // receives it with the result.
                            intent.putExtra("Turing_data", album);
                            getView().setResult(AlbumEditActivity.RESULT_OK, intent);
                            getView().finish();
                            getView().setLoading(false);
                        } else {
                            showErrToast(R.string.toast_fail_edit);
                            getView().setLoading(false);
                        }
                    }
                });
    }

    public void cancelSubscription() {
        // Does nothing when no request has been started or the last one has already ended.
        if (subscription != null && !subscription.isUnsubscribed()) subscription.unsubscribe();
    }
}
