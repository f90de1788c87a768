/*
 * Handles the share bottom sheet for one image. Each platform item authorizes that platform's
 * handler, stops with an error toast if the app is missing, shows a loading dialog and sends the
 * image. The same object is the QQ and Weibo result listener: every result closes the loading
 * dialog, and a success also shows a toast and notifies the static result callback. The host has
 * to forward QQ and Weibo activity results to onTencentActivityResult and onWeiboActivityResult
 * for those listener methods to be called.
 */
package com.fendato.cwallpaper.utils.socialSDK;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.LoadingDialogFragment;
import com.fendato.cwallpaper.widget.Toasty;
import com.fendato.cwallpaper.widget.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;

public class ShareUtils implements BottomSheetItemClickListener, WbShareCallback, IUiListener {
    /**
     * Static, so each constructor call replaces the callback of earlier instances;
     * getResultCallback exposes the latest one.
     */
    private static ResultCallbackListener resultCallback;
    private Activity activity;

    private ShareImageMedia imageMedia;

    private LoadingDialogFragment loadingDialog;

    /**
     * The media must be a ShareImageMedia, since it is cast unconditionally.
     */
    public ShareUtils(Activity activity, IShareMedia imageMedia, ResultCallbackListener resultCallback) {
        this.activity = activity;
        this.imageMedia = (ShareImageMedia) imageMedia;
        ShareUtils.resultCallback = resultCallback;
    }

    @Override
    public void onBottomSheetItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.action_share_qq_zone:
                // Authorize runs before the install check because the QQ and Weibo checks read the
                // activity that authorize stores.
                APP.tencentHandler.authorize(activity,  ShareInstance.qqConfig);
                if(!APP.tencentHandler.isInstalled()){
                    Toasty.error(activity, "未安装QQ").show();
                    return;
                }
                showLoading(true);
                // false selects Qzone: shareToQQ re-authorizes with the Qzone config, whose type
                // makes the handler send a Qzone share.
                shareToQQ(false);
                break;
            case R.id.action_share_qq_fd:
                APP.tencentHandler.authorize(activity,  ShareInstance.qqConfig);
                if(!APP.tencentHandler.isInstalled()){
                    Toasty.error(activity, "未安装QQ").show();
                    return;
                }
                showLoading(true);
                shareToQQ(true);
                break;
            case R.id.action_share_wechar_moment:
                APP.wxHandler.authorize(activity,  ShareInstance.wechatConfig);
                if(!APP.wxHandler.isInstalled()){
                    Toasty.error(activity, "未安装微信").show();
                    return;
                }
                showLoading(true);
                // false selects the circle config, true the friend config.
                shareToWeChat(false);
                break;
            case R.id.action_share_wechat_fd:
                APP.wxHandler.authorize(activity,  ShareInstance.wechatConfig);
                if(!APP.wxHandler.isInstalled()){
                    Toasty.error(activity, "未安装微信").show();
                    return;
                }
                showLoading(true);
                shareToWeChat(true);
                break;
            case R.id.action_share_sina:
                APP.wbHandler.authorize(activity,  ShareInstance.sinaConfig);
                if(!APP.wbHandler.isInstalled()){
                    Toasty.error(activity, "未安装微博").show();
                    return;
                }
                showLoading(true);
                shareToWeibo();
                break;
            // Uses the system chooser instead, with no install check and no loading dialog.
            case R.id.action_share_more:
                shareMore();
                break;
        }
    }

    /**
     * 分享QQ 好友或空间
     */
    public void shareToQQ(boolean type) {
        if(type)
            APP.tencentHandler.authorize(activity,  ShareInstance.qqConfig);
        else
            APP.tencentHandler.authorize(activity,  ShareInstance.qzoneConfig);
        // This object receives the SDK result through its IUiListener methods.
        APP.tencentHandler.shareToQQ(imageMedia, this);
    }

    /**
     * 分享微博
     */
    public void shareToWeibo() {
        APP.wbHandler.authorize(activity, ShareInstance.sinaConfig);
        // Sending does not call back directly; the result returns through onWeiboActivityResult.
        APP.wbHandler.shareToWeibo(imageMedia, this);
    }

    /**
     * 分享微信好友或朋友圈
     */
    public void shareToWeChat(boolean type) {
        if(type)
            APP.wxHandler.authorize(activity, ShareInstance.wechatConfig);
        else
            APP.wxHandler.authorize(activity, ShareInstance.wechatCircleConfig);
        APP.wxHandler.shareToWeChat(imageMedia);
    }

    /**
     * 更多
     */
    public void shareMore() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Attaches the image file by its path as a file URI.
        intent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(imageMedia.getImagePath())));
        intent.setType("image/*");
        activity.startActivity(Intent.createChooser(intent, "share"));
    }

    /**
     * 微博分享回调
     * @param intent
     */
    public void onWeiboActivityResult(Intent intent) {
        // The host calls this with the intent Weibo returns; it reaches the onWbShare methods
        // through the static share handler from the latest Weibo authorize.
        WBHandler.handleWeiboResult(intent, this);
    }

    /**
     * Tencent 回调
     * @param data
     */
    public void onTencentActivityResult(Intent data) {
        // Dismisses before the SDK dispatches; the listener methods then dismiss again.
        showLoading(false);
        TencentHandler.handleQQResult(data, this);
    }
    @Override
    public void onComplete(Object o) {
        showLoading(false);
        Toasty.success(activity, "分享成功").show();
        // Success is the only outcome that notifies the callback; errors and cancels just close
        // the loading dialog.
        if(resultCallback!=null)
            resultCallback.onResult();
    }

    @Override
    public void onError(UiError uiError) {
        showLoading(false);
        Toasty.error(activity, "分享错误").show();
    }

    @Override
    public void onCancel() {
        showLoading(false);
    }

    @Override
    public void onWbShareSuccess() {
        showLoading(false);
        Toasty.success(activity, "分享成功").show();
        if(resultCallback!=null)
            resultCallback.onResult();
    }

    @Override
    public void onWbShareCancel() {
        showLoading(false);
    }

    @Override
    public void onWbShareFail() {
        showLoading(false);
        Toasty.error(activity, "分享失败").show();
    }

    /**
     * true replaces the stored dialog with a new one; false dismisses the last stored one, or does
     * nothing if none was ever shown.
     */
    public void showLoading(boolean isShow) {
        if (isShow) {
            loadingDialog = DialogUtils.showLoadingDialog(activity);
        } else if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    public static ResultCallbackListener getResultCallback() {
        return resultCallback;
    }

}
