/*
 * Backs the full-screen picture pager. Pictures arrive through the static picList, set by the
 * opening screen, and the starting page comes from the intent's position extra. The page counter
 * text follows the pager. Save, share and set-as-wallpaper each record an action code, fetch the
 * current picture at full size through Glide, and pass the bitmap to the save or wallpaper model.
 * That model's subscriber then reacts according to the same code. picList is cleared and nulled
 * when the view is destroyed.
 */
package com.fendato.cwallpaper.presenter.activityPresenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.PicModel;
import com.fendato.cwallpaper.model.SaveBitmapModel;
import com.fendato.cwallpaper.model.WrapperModel;
import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.presenter.adapter.MaxPicAdapter;
import com.fendato.cwallpaper.utils.CSnack;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ImageUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.view.activity.MaxPicActivity;
import com.fendato.cwallpaper.widget.PinchImageViewPager;
import com.fendato.cwallpaper.app.base.BasePresenter;

import java.io.File;
import java.util.ArrayList;

import rx.Subscriber;

public class MaxPicActivityPresenter extends BasePresenter<MaxPicActivity> implements PinchImageViewPager.OnPageChangeListener {

    /**
     * Static hand-off slot that the opening screen fills before starting this activity
     * (PicCollectionPresenter stores a clone there). It is shared across instances and emptied in
     * onDestroyView.
     */
    public static ArrayList<Pic> picList;
    private MaxPicAdapter adapter;
    private int currentPosition = 0;
    /**
     * Action codes are -1 for none yet, 0 for save, 1 for share and 3 for wallpaper. The code is
     * read both when the bitmap arrives and when the save finishes, so a later tap in between
     * changes how an earlier result is handled.
     */
    private int pendingAction = -1;

    /**
     * A fresh subscriber is built for each save. The model emits the saved file path.
     */
    Subscriber<String> saveResultSubscriber() {
        return new Subscriber<String>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(String path) {
            handleSaveResult(path);
        }

        public void handleSaveResult(final String path) {
            // The save model reports failure as the string "-1", which is shown as a missing
            // storage permission toast. On success, code 0 shows a snackbar whose action opens the
            // file through a FileProvider URI with read permission granted, and code 1 shares the
            // file.
            if (!path.equals("-1")) {
                switch (pendingAction) {
                    case 0:
                        CSnack.showSnackbarWithAction(getView().getContainer(), "图片已保存", "查看", Snackbar.LENGTH_LONG, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setDataAndType(FileProvider.getUriForFile(getView(), ImageUtils.AUTHORITY, new File(path)), "image/*");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                getView().startActivity(intent);
                            }
                        });
                        break;
                    case 1:
                        Utils.shareImage(path, getView());
                        break;
                }
            } else {
                CUtils.showToast("未获取到读写sd卡权限！无法保存图片");
            }
        }
    };
    }

    Subscriber<Integer> setWallpaperSubscriber() {
        return new Subscriber<Integer>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(Integer o) {
            handleSetWallpaperResult(o);
        }

        public void handleSetWallpaperResult(Integer integer) {
            // Only 200 counts as success; any other value shows the failure text. The progress
            // dialog is dismissed either way.
            if (integer == 200) {
                CSnack.showSnackbar(getView().getContainer(), getView().getString(R.string.hint_set_successful));
                getView().dismissDialog();
            } else {
                CSnack.showSnackbar(getView().getContainer(), getView().getString(R.string.hint_set_failed));
                getView().dismissDialog();
            }
        }
    };
    }

    @Override
    protected void onCreateView(@NonNull MaxPicActivity view) {
        initViews(view);
    }

    protected void initViews(@NonNull MaxPicActivity activity) {
        super.onCreateView(activity);
        // Defaults to page 0 when the caller sent no position.
        currentPosition = activity.getIntent().getIntExtra("position", 0);
        // With no pictures, no adapter or page listener is installed, so onPageSelected never
        // fires and the actions below load nothing.
        if (picList != null && picList.size() != 0) {
            adapter = new MaxPicAdapter(picList, getView());
            getView().getPicViewPager().setAdapter(adapter);
            adapter.setPager(getView().getPicViewPager());
            getView().getPicViewPager().setCurrentItem(currentPosition);
            getView().getPicViewPager().setOnPageChangeListener(this);
            // Labels are 1-based: position 4 of a 10-picture list shows "5" and "/10".
            getView().getCurPageView().setText(currentPosition + 1 + "");
            getView().getAllPageView().setText("/" + picList.size());
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (picList != null && picList.size() != 0) {
            getView().getCurPageView().setText(position + 1 + "");
            getView().getAllPageView().setText("/" + picList.size());
        }
        if (position == picList.size()) {
        }
        // Stored so that save, share and wallpaper act on the page now visible.
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void saveCurrentPic() {
        // The action code is recorded even when picList is empty, in which case nothing loads.
        pendingAction = 0;
        if (picList != null&&picList.size()!=0) {
            loadAndSaveBitmap(getView(), picList.get(currentPosition).getUrl());
        }
    }

    public void shareCurrentPic() {
        pendingAction = 1;
        if (picList != null&&picList.size()!=0) {
            loadAndSaveBitmap(getView(), picList.get(currentPosition).getUrl());
        }
    }

    public void setCurrentPicAsWallpaper() {
        pendingAction = 3;
        if (picList != null&&picList.size()!=0) {
            loadAndSaveBitmap(getView(), picList.get(currentPosition).getUrl());
        }
    }

    /**
     * Loads at SIZE_ORIGINAL so saved files and wallpapers keep full resolution instead of view
     * size. pic is captured now, so the download count goes to the picture that was current at the
     * tap, even if the user swipes before the bitmap arrives.
     */
    public void loadAndSaveBitmap(final Context context, String url){
        final Pic pic = picList.get(currentPosition);
        Glide.with(context)
                .load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (bitmap != null) {
                            // Save (0) and wallpaper (3) increment the picture's download count
                            // right after subscribing, while share (1) does not. Other codes,
                            // including -1, do nothing.
                            switch (pendingAction) {
                                case 0:
                                    SaveBitmapModel.saveBitmap(bitmap, getView()).subscribe(saveResultSubscriber());
                                    //下载量+1
                                    PicModel.incrementPicDownloadCount(pic);
                                    break;
                                case 1:
                                    SaveBitmapModel.saveBitmap(bitmap, getView()).subscribe(saveResultSubscriber());
                                    break;
                                case 3:
                                    WrapperModel.setWallpaper(bitmap, context).subscribe(setWallpaperSubscriber());
                                    //壁纸下载量+1
                                    PicModel.incrementPicDownloadCount(pic);
                                    break;
                            }
                        } else {
                            CUtils.showToast("下载图片失败");
                        }
                    }
                });
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Because the field is static, nulling it here also removes the list from any other
        // instance still reading it.
        if (picList != null) {
            picList.clear();
            picList = null;
        }
    }
}
