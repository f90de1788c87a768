/*
 * Full-screen swipeable viewer over the static sharedPics list, which the topic grid fills before
 * starting this activity. Setup attaches the adapter, jumps to the intent's "position" extra and
 * shows a one-based "current/total" counter that onPageSelected keeps current. Save, share and
 * set-as-wallpaper each record a code in pendingAction and load the current picture's bitmap with
 * Glide. When the bitmap arrives, the code picks the work: saving, saving then sharing, or setting
 * the wallpaper. The save result is routed by the same code. onDestroyView clears and nulls the
 * static list.
 */
package com.fendato.cwallpaper.presenter.activityPresenter;

import android.app.Activity;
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
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.SaveBitmapModel;
import com.fendato.cwallpaper.model.TopicModel;
import com.fendato.cwallpaper.model.WrapperModel;
import com.fendato.cwallpaper.model.bean.TopicPic;
import com.fendato.cwallpaper.presenter.adapter.TopicMaxPicAdapter;
import com.fendato.cwallpaper.utils.CSnack;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ImageUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.view.activity.TopicMaxPicActivity;
import com.fendato.cwallpaper.widget.PinchImageViewPager;
import com.fendato.cwallpaper.app.base.BasePresenter;

import java.io.File;
import java.util.ArrayList;

import rx.Subscriber;

public class TopicMaxPicActivityPresenter extends BasePresenter implements PinchImageViewPager.OnPageChangeListener {
    /**
     * Index of the picture shown; it selects which entry save, share and wallpaper act on.
     */
    private int position = 0;
    private TopicMaxPicAdapter adapter;
    /**
     * Static handoff from the topic grid; every use here checks for null or empty first.
     */
    public static ArrayList<TopicPic> sharedPics;

    /**
     * Action code: -1 none, 0 save, 1 share, 3 wallpaper. It is read when the bitmap arrives and
     * again when a save result arrives.
     */
    private int pendingAction = -1;

    @Override
    protected void onCreateView(@NonNull Object view) {
        setupView((TopicMaxPicActivity) view);
    }

    protected void setupView(@NonNull TopicMaxPicActivity v){
        super.onCreateView(v);
        position = v.getIntent().getIntExtra("position", 0);

        // Without pictures, no adapter is attached and the pager stays empty.
        if((sharedPics!=null)&&(sharedPics.size()!=0)) {
            adapter = new TopicMaxPicAdapter(sharedPics, (Activity) getView());
            ((TopicMaxPicActivity) getView()).getMaxPicViewPager().setAdapter(adapter);
            adapter.setPager(((TopicMaxPicActivity) getView()).getMaxPicViewPager());//pager是支持手势操作的viewpager
            ((TopicMaxPicActivity) getView()).getMaxPicViewPager().setCurrentItem(position);
            ((TopicMaxPicActivity) getView()).getMaxPicViewPager().setOnPageChangeListener(this);
            ((TopicMaxPicActivity) getView()).getCurPageView().setText(position + 1 + "");//初始化当前页为position所在页
            ((TopicMaxPicActivity) getView()).getAllPageView().setText("/" + sharedPics.size());//初始化总页数
        }
    }

    public int getPosition(){
        return position;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        if((sharedPics!=null)&&(sharedPics.size()!=0)) {
            ((TopicMaxPicActivity) getView()).getCurPageView().setText(i + 1 + "");//更新当前页为i所在页
            ((TopicMaxPicActivity) getView()).getAllPageView().setText("/" + sharedPics.size());//更新总页数
        }
        // Stored even when the list is empty, so later actions use the page last selected.
        position = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    public void saveImage(){
        // Must be set before loading, since the Glide callback reads it to choose the work.
        pendingAction = 0;
        if((sharedPics!=null)&&(sharedPics.size()!=0)) {
            loadBitmap((Context) getView(), sharedPics.get(position).getUrl());
        }
    }
    public void shareImage(){
        pendingAction = 1;
        if((sharedPics!=null)&&(sharedPics.size()!=0)) {
            loadBitmap((Context) getView(), sharedPics.get(position).getUrl());
        }
    }

    public void setAsWallpaper(){
        pendingAction = 3;
        if((sharedPics!=null)&&(sharedPics.size()!=0)) {
            loadBitmap((Context) getView(), sharedPics.get(position).getUrl());
        }
    }

    public void loadBitmap(final Context context, String url)
    {
        // Glide decodes the URL into a Bitmap and hands it to onResourceReady.
        Glide.with(context).load(url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            switch (pendingAction){
                                case 0:
                                    // Saving also records a download for the picture at the
                                    // current position, read when the bitmap arrives.
                                    SaveBitmapModel.saveBitmap(resource, (Context) TopicMaxPicActivityPresenter.this.getView()).subscribe(saveCallback);
                                    TopicModel.incrementTopicPicDownloadCount(sharedPics.get(position));
                                    break;
                                case 1:
                                    // Sharing saves first because the share step takes the saved
                                    // file path from the save result.
                                    SaveBitmapModel.saveBitmap(resource, (Context) TopicMaxPicActivityPresenter.this.getView()).subscribe(saveCallback);
                                    break;
                                case 3:
                                    // Uses the context passed to loadBitmap and a new subscriber
                                    // for each wallpaper request.
                                    WrapperModel.setWallpaper(resource, context).subscribe(wallpaperCallback());
                                    TopicModel.incrementTopicPicDownloadCount(sharedPics.get(position));
                                    break;
                            }
                        }else {
                            // A null bitmap only shows a toast; no action runs.
                            CUtils.showToast("下载图片失败");
                        }
                    }
                });
    }

    /**
     * One subscriber object shared by both save paths; the result is a file path, or "-1" on
     * failure.
     */
    Subscriber<String> saveCallback = new Subscriber() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Object o) {
            handleSaveResult((String)o);
        }

        public void handleSaveResult(final String result){
            // "-1" is treated as missing storage permission; any other value is the saved file's
            // path.
            if(!result.equals("-1")) {
                // The same save result either offers a view action or goes to sharing, depending
                // on pendingAction.
                switch (pendingAction) {
                    case 0:
                        CSnack.showSnackbarWithAction(((TopicMaxPicActivity) getView()).getMaxContainer(), "图片已保存", "查看", Snackbar.LENGTH_LONG, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                // result is a local file path, so it is handed to the viewer through
                                // the FileProvider.
                                intent.setDataAndType(FileProvider.getUriForFile((TopicMaxPicActivity) getView(),
                                        ImageUtils.AUTHORITY, new File(result)), "image/*");
                                // Lets the receiving viewer read the content URI without its own
                                // storage access.
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                ((TopicMaxPicActivity) getView()).startActivity(intent);
                            }
                        });//保存成功的提示
                        break;
                    case 1:
                        Utils.shareImage(result, (Context) getView());
                        break;
                    default:
                        break;
                }
            }else{
                CUtils.showToast("未获取到读写sd卡权限！无法保存图片");
            }
        }
    };
    Subscriber<Integer> wallpaperCallback() { return new Subscriber() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(Object o) {
            handleWallpaperResult((Integer)o);
        }

        public void handleWallpaperResult(Integer code){
            // Only 200 counts as success; the progress dialog is dismissed in both branches.
            if(code == 200){
                CSnack.showSnackbar(((TopicMaxPicActivity) getView()).getMaxContainer(), ((TopicMaxPicActivity) getView()).getString(R.string.hint_set_successful));
                ((TopicMaxPicActivity) getView()).dismissDialog();
            }else{
                CSnack.showSnackbar(((TopicMaxPicActivity) getView()).getMaxContainer(), ((TopicMaxPicActivity) getView()).getString(R.string.hint_set_failed));
                ((TopicMaxPicActivity) getView()).dismissDialog();
            }
        }
    }; }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // The static list is released with the viewer; the grid passed a clone, so its own list is
        // unaffected.
        if(sharedPics!=null){sharedPics.clear();sharedPics=null;}
    }
}
