/*
 * Fills ShareCardActivity from the intent and shares a picture of the rendered card. bindShareData
 * chooses the card's contents: a picture card with a name when the intent has no content,
 * otherwise user and content. When fromType is 5 it also shows the quoted target comment, if there
 * is one. shareCard draws the card to a bitmap, compresses it once into the cache folder on a
 * worker thread, and starts the share on the main thread. When a share completes, the share
 * counter of the source item goes up; imageName and imageFile keep the compressed file across
 * repeated shares.
 */
package com.fendato.cwallpaper.module.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;

import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.CommentModel;
import com.fendato.cwallpaper.model.TuringPicModel;
import com.fendato.cwallpaper.model.TuringStoryModel;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.UserComment;
import com.fendato.cwallpaper.utils.CompressUtils;
import com.fendato.cwallpaper.utils.ImageUtils;
import com.fendato.cwallpaper.utils.socialSDK.ResultCallbackListener;
import com.fendato.cwallpaper.utils.socialSDK.ShareImageMedia;
import com.fendato.cwallpaper.utils.socialSDK.ShareUtils;

import java.io.File;

public class ShardCardPresenter extends BasePresenter {

    /**
     * A new one is created on each share; getShareUtils returns the latest one, or null before the
     * first share.
     */
    private ShareUtils shareUtils;

    private File imageFile;
    /**
     * Null until the first share; once it is set, later shares reuse imageFile without compressing
     * again.
     */
    private String imageName;

    @Override
    protected void onCreate(@NonNull Object view, Bundle state) {
        initWithBundle((ShareCardActivity) view, state);
    }

    @Override
    protected void onCreateView(@NonNull Object view) {
        initView((ShareCardActivity) view);
    }

    protected void initWithBundle(@NonNull ShareCardActivity view, Bundle bundle) {
        super.onCreate(view, bundle);
    }

    protected void initView(@NonNull ShareCardActivity view) {
        super.onCreateView(view);
        bindShareData();
    }

    private void bindShareData() {
        // With no content in the intent the card is a picture card. fromType is still checked
        // below and may fill the comment fields.
        if (getContentFromIntent() == null) {
            ((ShareCardActivity) getView()).showPicCard();
            ((ShareCardActivity) getView()).setName(getNameFromIntent());
        } else {
            if (getFromType() == 0) {
                ((ShareCardActivity) getView()).setUser((TUser) getBmobDataFromIntent());
                ((ShareCardActivity) getView()).setContent(getContentFromIntent());
                ((ShareCardActivity) getView()).setName(getNameFromIntent());

            }
        }
        // Type 5 is checked separately, after the content branch. It takes the user from the
        // publishing user of the UserComment rather than from the intent.
        if (getFromType() == 5) {
            ((ShareCardActivity) getView()).setUser(((UserComment) getBmobDataFromIntent()).getPublishUser());
            ((ShareCardActivity) getView()).setContent(getContentFromIntent());

            UserComment data = (UserComment) getBmobDataFromIntent();
            // The reply lines appear only when the comment has a target, and are filled with that
            // target's author name and text.
            if (data.getTargetComment() != null) {
                ((ShareCardActivity) getView()).showTargetComment();
                ((ShareCardActivity) getView()).setTargetComment(
                        data.getTargetComment().getPublishUser().getUsername(),
                        data.getTargetComment().getContent());
            }
        }

        ((ShareCardActivity) getView()).setUrl(getUrlFromIntent());
    }


    public void shareCard(final MenuItem item) {
        // The card is drawn to a bitmap on the calling thread; compression then runs on a worker
        // thread.
        final Bitmap bitmap = ImageUtils.viewToBitmap(((ShareCardActivity) getView()).getShareCard());
        final ShareImageMedia shareImageMedia = new ShareImageMedia();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only the first share scales the bitmap to the screen and compresses it into a
                // file named compress plus the current milliseconds plus .jpg. Later shares send
                // that same file.
                if (imageName == null) {
                    imageName = "compress" + System.currentTimeMillis() + ".jpg";
                    imageFile = new File(Constant.CACHE_PATH + "/" + imageName);
                    CompressUtils.compressToFile(ImageUtils.scaleToScreen(bitmap, ((Activity) getView())), imageFile);
                }

                shareImageMedia.setImagePath(imageFile.getAbsolutePath());

                // The callback runs after a share completes and increments the shareCount of the
                // source. It picks picture, story or comment by the same content and fromType
                // tests as bindShareData.
                shareUtils = new ShareUtils(((Activity) getView()),
                        shareImageMedia, new ResultCallbackListener() {
                    @Override
                    public void onResult() {
                        if (getContentFromIntent() == null) {
                            //It is from figure
                            TuringPicModel.incrementPicCount(getIdFromIntent(), "shareCount").subscribe();
                        } else {
                            if (getFromType() == 0) {
                                //It is from turing story
                                TuringStoryModel.incrementStoryCount(getIdFromIntent(), "shareCount").subscribe();
                            } else if (getFromType() == 5) {
                                //It is from comment
                                CommentModel.incrementLikes(getIdFromIntent(), "shareCount").subscribe();
                            }
                        }
                    }
                });
                // The share shows toasts and dialogs, so it starts on the main thread.
                ((Activity) getView()).runOnUiThread(() -> shareUtils.onBottomSheetItemClick(item));

            }
        }).start();
    }

    /**
     * Gives the activity the latest ShareUtils; it stays null until the worker thread in shareCard
     * has created one.
     */
    public ShareUtils getShareUtils() {
        return shareUtils;
    }

    /**
     * Gives the activity the compressed card file; it stays null until the first share has written
     * it.
     */
    public File getImageFile() {
        return imageFile;
    }
}
