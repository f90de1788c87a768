/*
 * Renders one download record as a grid cell and runs the actions of its overflow menu.
 * bindDownload checks whether the saved file still exists. If it does, the cell loads the picture
 * with a scale-in animation and offers the existing-file menu; if not, it marks the cell as failed
 * and offers the not-existing menu. Both menus report to onBottomSheetItemClick, which shares,
 * opens, sets as wallpaper, deletes or downloads again. These actions use the picPath, picName and
 * downloadUrl fields as the last bind left them.
 */
package com.fendato.cwallpaper.module.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.bean.DBDownload;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ImageUtils;
import com.fendato.cwallpaper.utils.socialSDK.ResultCallbackListener;
import com.fendato.cwallpaper.utils.socialSDK.ShareImageMedia;
import com.fendato.cwallpaper.utils.socialSDK.ShareUtils;
import com.fendato.cwallpaper.utils.ui.BottomDialogUtils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.fendato.cwallpaper.widget.Toasty;
import com.fendato.cwallpaper.widget.bottomsheetbuilder.BottomSheetBuilder;
import com.fendato.cwallpaper.widget.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

public class DownloadPicViewHolder extends BaseViewHolder implements
        BottomSheetItemClickListener {

    private ImageView picView;
    private ImageView statusView;
    private ImageView moreView;
    private ImageView holderView;
    private TextView errView;
    /**
     * Assigned only in the file-exists branch of bindDownload; the share, open, set and delete
     * actions read it.
     */
    private String picPath;
    /**
     * Taken from the record's getUrl. It is the key passed to SqlModel.removeDownload and the base
     * of the re-downloaded file name.
     */
    private String picName;
    /**
     * Taken from the record's getFileName, and only when the saved file is missing; the
     * re-download request fetches this address.
     */
    private String downloadUrl;
    private Context context;
    /**
     * One decelerate interpolator serves every holder's enter animation, since it holds no
     * per-animation state.
     */
    private static final Interpolator interpolator;

    static {
        interpolator = new DecelerateInterpolator();
    }

    @Override
    public void setData(Object data) {
        // The adapter passes untyped data, and the cast expects every item to be a DBDownload.
        bindDownload((DBDownload) data);
    }

    public DownloadPicViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_download_pic);
        this.picView = (ImageView) $(R.id.iv_simple_pic);
        this.statusView = (ImageView) $(R.id.iv_status);
        this.moreView = (ImageView) $(R.id.iv_more);
        this.holderView = (ImageView) $(R.id.iv_holder);
        this.errView = (TextView) $(R.id.tv_err);
        this.context = context;
    }

    public void bindDownload(DBDownload downloadedPic) {
        super.setData(downloadedPic);

        this.picName = downloadedPic.getUrl();

        // The file on disk decides which state and menu the cell shows, not the database record. A
        // record whose file was removed by other means shows as failed.
        if (new File(downloadedPic.getSavePath()).exists()) {
            holderView.setVisibility(View.VISIBLE);
            this.picPath = downloadedPic.getSavePath();
            statusView.setImageResource(R.drawable.ic_check);
            errView.setVisibility(View.INVISIBLE);
            // Loads a thumbnail at one tenth the size first, caches the transformed result on
            // disk, and center-crops the picture to fill the cell.
            Glide.with(context).load(picPath).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT).centerCrop()
                    .thumbnail((float) 0.1)
                    .animate(DownloadPicViewHolder::playEnterAnimation)
                    .into(picView);
            // The listener is replaced on every bind, so a recycled cell opens the menu that
            // matches its current state.
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomDialogUtils.createBottomDialog(context,
                            R.menu.menu_download_exist,
                            DownloadPicViewHolder.this).show();
                }
            });
        } else {
            this.downloadUrl = downloadedPic.getFileName();
            statusView.setImageResource(R.drawable.ic_close);
            errView.setVisibility(View.VISIBLE);
            holderView.setVisibility(View.INVISIBLE);

            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomDialogUtils.createBottomDialog(context,
                            R.menu.menu_download_not_exist,
                            DownloadPicViewHolder.this).show();
                }
            });
        }

    }

    /**
     * Grows the view from zero to full size on both axes over 600 ms, slowing toward the end.
     */
    static void playEnterAnimation(View target) {
        target.setScaleY(0);
        target.setScaleX(0);

        target.animate().scaleY(1).scaleX(1).setDuration(600).
                setInterpolator(interpolator).start();
    }

    @Override
    public void onBottomSheetItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                // Opens a second sheet listing the share targets; the chosen item goes to
                // ShareUtils together with the local image path.
                new BottomSheetBuilder(context,
                        R.style.BottomSheetBuilder_DialogStyle)
                        .setMode(0)
                        .setMenu(R.menu.menu_share).expandOnStart(true)
                        .setItemClickListener(new BottomSheetItemClickListener() {
                            @Override
                            public void onBottomSheetItemClick(MenuItem item) {

                                ShareImageMedia shareImageMedia = new ShareImageMedia();
                                shareImageMedia.setImagePath(picPath);

                                new ShareUtils((Activity) context,
                                        shareImageMedia,
                                        new ResultCallbackListener() {
                                            @Override
                                            public void onResult() {

                                            }
                                        }).onBottomSheetItemClick(item);

                            }
                        }).createDialog().show();

                break;
            case R.id.action_check:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    CUtils.logInfo(picPath);
                    uri = FileProvider.getUriForFile(context,
                            ImageUtils.AUTHORITY,
                            new File(picPath));
                } else {
                    uri = Uri.fromFile(new File(picPath));
                }
                intent.setDataAndType(uri, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
                break;
            case R.id.action_set:
                Uri uri_dst;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri_dst = FileProvider.getUriForFile(context,
                            ImageUtils.AUTHORITY,
                            new File(picPath));
                } else {
                    uri_dst = Uri.fromFile(new File(picPath));
                }
                // ACTION_ATTACH_DATA wrapped in a chooser asks the user which app should use the
                // image, for example as a wallpaper.
                Intent intent_dst = new Intent(Intent.ACTION_ATTACH_DATA);
                intent_dst.setDataAndType(uri_dst, "image/jpg");
                intent_dst.putExtra("mimeType", "image/jpg");
                // setFlags replaces every flag with NEW_TASK, so the read grant is added after it,
                // not before.
                intent_dst.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_dst.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent_dst,
                        context.getString(R.string.feedback_choose_wallpaper_app)));
                break;
            case R.id.action_delete:
                File file = new File(picPath);
                // Removes the file at picPath, then the database record whose key is picName.
                file.delete();
                SqlModel.removeDownload(context, picName);
                Toasty.success(context,
                        context.getString(R.string.toast_success_delete)).show();

                break;
            case R.id.action_re_download:
                // Shows the loading dialog while downloadUrl is fetched into
                // Constant.DOWNLOAD_PATH as picName plus .jpg; both callbacks dismiss the dialog.
                DialogUtils.showLoadingDialog((Activity) context);
                OkHttpUtils.get().url(downloadUrl).build()
                        .execute(new FileCallBack(Constant.DOWNLOAD_PATH, picName + ".jpg") {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toasty.error(context, context.getString(R.string.toast_fail_download)).show();
                                DialogUtils.dismissLoadingDialog();
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                Toasty.success(context,
                                        context
                                                .getString(R.string.toast_success_download))
                                        .show();
                                DialogUtils.dismissLoadingDialog();

                                // The media-scan broadcast makes the new file visible to gallery
                                // apps.
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                                        .fromFile(response)));

                            }
                        });
                break;
        }

    }
}
