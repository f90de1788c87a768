/*
 * Fills the album share card from the album record carried in the launching intent and, on
 * request, turns the card into a compressed image file for ShareUtils to send. shareToPlatform
 * captures the card on the calling thread. A worker thread then scales and compresses the capture
 * into a cache file the first time, builds a new ShareUtils around that path, and posts the
 * platform call to the UI thread. When a share reports a result, the album's shareCount is
 * incremented through PicAlbumModel. The activity reads compressFile to delete it and reads
 * shareUtils to forward platform results.
 */
package com.fendato.cwallpaper.module.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.MenuItem;

import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.PicAlbumModel;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.utils.CompressUtils;
import com.fendato.cwallpaper.utils.ImageUtils;
import com.fendato.cwallpaper.utils.socialSDK.ResultCallbackListener;
import com.fendato.cwallpaper.utils.socialSDK.ShareImageMedia;
import com.fendato.cwallpaper.utils.socialSDK.ShareUtils;

import java.io.File;

public class ShareAlbumCardPresenter extends BasePresenter {
    /**
     * Replaced by each shareToPlatform call; null until the first call's worker thread assigns it.
     */
    private ShareUtils shareUtils;

    /**
     * Non-null once the image has been written; shareToPlatform uses it as the already-written
     * flag.
     */
    private String compressFileName;
    /**
     * Deleted by the activity when the screen closes.
     */
    private  File compressFile;

    @Override
    protected void onCreateView(@NonNull Object view) {
        // The view is cast so that populateView can call the card-filling methods.
        populateView((ShareAlbumCardActivity) view);
    }

    protected void populateView(@NonNull ShareAlbumCardActivity view) {
        super.onCreateView(view);
        // With no album in the intent, the card keeps its layout defaults.
        PicAlbum bmobData = (PicAlbum) getBmobDataFromIntent();
        if (null != bmobData) {
            view.loadCover(bmobData.getCoverPic().getUrl());
            view.showUser(bmobData.getPublishUser());
            view.showTitleAndDetail(bmobData.getAlbumName(), bmobData.getDetails());
        }
    }

    public void shareToPlatform(final MenuItem item) {

        // The capture happens here, before the thread starts, because it reads the live view on
        // the calling UI thread.
        final Bitmap bitmap = ImageUtils.viewToBitmap(((ShareAlbumCardActivity) getView()).getShareRelativeLayout());

        final ShareImageMedia media = new ShareImageMedia();
        // Rendering and compression run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // the card image is rendered and compressed only once per screen
                synchronized (ShareAlbumCardPresenter.this) {
                // For example, the first share writes compress<millis>.jpg under
                // Constant.CACHE_PATH. A second share to another platform skips this block and
                // reuses that file, so the newer capture is not used.
                if (compressFileName == null) {
                    compressFileName = "compress" + System.currentTimeMillis() + ".jpg";
                    compressFile = new File(Constant.CACHE_PATH + "/" + compressFileName);
                    Bitmap mkBitmap = null;
                    // Scaled to this activity's screen before it is compressed to the file.
                    mkBitmap = ImageUtils.scaleToScreen(bitmap, (Activity) getView());
                    CompressUtils.compressToFile(mkBitmap, compressFile);
                }
                }

                // This runs after the lock is released and reads the compressFile set inside the
                // block.
                media.setImagePath(compressFile.getAbsolutePath());

                // Each share gets a new ShareUtils, so getShareUtils returns the most recent one.
                shareUtils = new ShareUtils((Activity) getView(), media, new ResultCallbackListener() {
                    @Override
                    public void onResult() {
                        // The intent is read again when the result arrives; subscribe starts the
                        // increment with no handler for its outcome.
                        if (null != getBmobDataFromIntent()) {
                            PicAlbumModel.incrementAlbumCount(((PicAlbum) getBmobDataFromIntent()).getObjectId(), "shareCount").subscribe();
                        }
                    }
                });
                // The share shows toasts and dialogs, so it starts on the main thread.
                ((Activity) getView()).runOnUiThread(() -> shareUtils.onBottomSheetItemClick(item));
            }
        }).start();

    }

    public ShareUtils getShareUtils() {
        return shareUtils;
    }

    public File getCompressFile() {
        return compressFile;
    }

}
