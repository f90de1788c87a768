/*
 * Fills the story-book card from the record carried in the launching intent and shares an image of
 * the card to the chosen platform. shareToPlatform captures the card on the calling thread. A
 * worker then writes a scaled, compressed copy to a cache file on the first share only, creates a
 * ShareUtils for that file, and posts the platform call to the UI thread. A reported share result
 * increments the book's shareCount through StoryBookModel. The activity uses compressFile to
 * delete the image and shareUtils to forward platform results.
 */
package com.fendato.cwallpaper.module.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.MenuItem;

import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.StoryBookModel;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.utils.CompressUtils;
import com.fendato.cwallpaper.utils.ImageUtils;
import com.fendato.cwallpaper.utils.socialSDK.ResultCallbackListener;
import com.fendato.cwallpaper.utils.socialSDK.ShareImageMedia;
import com.fendato.cwallpaper.utils.socialSDK.ShareUtils;

import java.io.File;

public class ShareBookCardPresenter extends BasePresenter {
    /**
     * Assigned by each share's worker thread; null before the first share.
     */
    private ShareUtils shareUtils;

    /**
     * Set once the file has been written; later shares see it non-null and reuse the same image.
     */
    private String compressFileName;
    /**
     * Deleted by the activity when the screen closes.
     */
    private File compressFile;


    @Override
    protected void onCreateView(@NonNull Object view) {
        // The view is cast so populateView can use the card-filling methods.
        populateView((ShareBookCardActivity) view);
    }

    protected void populateView(@NonNull ShareBookCardActivity view) {
        super.onCreateView(view);
        // With no book in the intent, the card keeps its layout defaults.
        StoryBook bmobData = (StoryBook) getBmobDataFromIntent();
        if (null != bmobData) {
            view.loadCover(bmobData.getCoverUrl());
            view.showUser(bmobData.getPublishUser());
            view.showTitleAndDetail(bmobData.getBookName(), bmobData.getDetails());
        }
    }

    public void shareToPlatform(final MenuItem item) {

        // The capture is taken before the worker starts, while still on the UI thread that called
        // this method, because it reads the live view.
        final Bitmap bitmap = ImageUtils.viewToBitmap(((ShareBookCardActivity) getView()).getShareRelativeLayout());

        final ShareImageMedia media = new ShareImageMedia();
        // Rendering and compression run off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // the card image is rendered and compressed only once per screen
                synchronized (ShareBookCardPresenter.this) {
                // For example, the first share writes compress<millis>.jpg under
                // Constant.CACHE_PATH; a later share skips this block and sends that same file,
                // not the newer capture.
                if (compressFileName == null) {
                    compressFileName = "compress" + System.currentTimeMillis() + ".jpg";
                    compressFile = new File(Constant.CACHE_PATH + "/" + compressFileName);
                    Bitmap mkBitmap = null;
                    // Scaled to this activity's screen before compression.
                    mkBitmap = ImageUtils.scaleToScreen(bitmap, (Activity) getView());
                    CompressUtils.compressToFile(mkBitmap, compressFile);
                }

                // The path is set while the lock is still held, right after the file is created or
                // found present.
                media.setImagePath(compressFile.getAbsolutePath());
                }

                final ShareUtils utils = new ShareUtils((Activity) getView(), media, new ResultCallbackListener() {
                    @Override
                    public void onResult() {
                        if (null != getBmobDataFromIntent()) {
                            // The intent is re-read when the result arrives; subscribe starts the
                            // increment with no handler for its result.
                            StoryBookModel.incrementStoryBookCounter(((StoryBook) getBmobDataFromIntent()).getObjectId(), "shareCount").subscribe();
                        }
                    }
                });
                // The posted call uses the local utils, so it reaches the ShareUtils built in this
                // run even if another share replaces the field first.
                shareUtils = utils;
                // The share shows toasts and dialogs, so it starts on the main thread.
                ((Activity) getView()).runOnUiThread(() -> utils.onBottomSheetItemClick(item));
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
