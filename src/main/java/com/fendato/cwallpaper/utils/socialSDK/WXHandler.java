/*
 * Drives WeChat login, image sharing and payment through one IWXAPI instance. login, isInstalled,
 * shareToWeChat and pay read the api and config that authorize sets, so they need authorize to
 * have run first. pay creates the order on the server through PayModel, stores its trade number
 * for getOrderId and sends a PayReq. A failure at either the order step or the send step dismisses
 * PayUtils.loadingDialog and shows an error toast.
 */
package com.fendato.cwallpaper.utils.socialSDK;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.model.PayModel;
import com.fendato.cwallpaper.model.bean.PayParams;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.Toasty;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import rx.functions.Action1;

/**
 * 微信登录、分享与支付。authorize 设置 activity 和配置并注册 app；微信的回复由 wxapi 下的两个
 * Activity 经 handleIntent 收到。
 */
public class WXHandler extends SSOHandler {
    private Activity activity;
    private PlatformConfig.Wechat config;
    private IWXAPI api;
    /** 最近一次支付的订单号，支付回调时用于确认 */
    private String orderId;

    @Override
    public void authorize(Activity activity, PlatformConfig.Platform platform) {
        this.activity = activity;
        this.config = (PlatformConfig.Wechat) platform;
        // Built from the application context, so the api does not hold the Activity.
        api = WXAPIFactory.createWXAPI(activity.getApplicationContext(), config.appId, false);
        api.registerApp(config.appId);
    }

    @Override
    public boolean isInstalled() {
        // Needs api, so it is only valid after authorize or handleIntent.
        return api.isWXAppInstalled();
    }

    /** 微信授权登录，结果回到 WXEntryActivity */
    public void login() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state value comes back with the auth response, where it can be compared to match
        // this request.
        req.state = "cwallpaper_login";
        api.sendReq(req);
    }

    /** 分享图片给微信好友或朋友圈，由配置的平台类型决定 */
    @Override
    public void shareToWeChat(IShareMedia shareMedia) {
        // Only image media is sent; other media types and files that do not decode return
        // silently.
        if (!(shareMedia instanceof ShareImageMedia)) return;
        Bitmap bitmap = BitmapFactory.decodeFile(((ShareImageMedia) shareMedia).getImagePath());
        if (bitmap == null) return;
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        // The thumbnail is 150 wide with its height kept proportional: a 1080x1920 image gives
        // 150x266 through integer division.
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150 * bitmap.getHeight() / bitmap.getWidth(), true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        // WECHAT_CIRCLE posts to the timeline; any other platform type sends to a chat.
        req.scene = config.getPlatformType() == PlatformConfig.PlatformType.WECHAT_CIRCLE
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 向服务器下单后调起微信支付，结果回到 WXPayEntryActivity。
     * @param price 金额，单位为分
     */
    public void pay(String getUserObjectId, String objectId, Integer payWay, Integer type, int price) {
        PayModel.createPay(getUserObjectId, objectId, payWay, type, price).subscribe(new Action1<PayParams>() {
            @Override
            public void call(PayParams payParams) {
                // Stored before sending and also placed in extData, so the pay result can be tied
                // to this order.
                orderId = payParams.getTradeNum();
                PayReq req = new PayReq();
                req.appId = config.appId;
                req.partnerId = payParams.getPartnerId();
                req.prepayId = payParams.getPrepayId();
                req.packageValue = payParams.getPackageValue();
                req.nonceStr = payParams.getNonceStr();
                req.timeStamp = payParams.getTimeStamp();
                req.sign = payParams.getSign();
                req.extData = orderId;
                // A false return means the request was not handed to WeChat, and it is treated
                // like a failed order.
                if (!api.sendReq(req)) {
                    CUtils.logInfo("调起微信支付失败");
                    payFailed();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                CUtils.logInfo("下单失败：" + throwable.getMessage());
                payFailed();
            }
        });
    }

    private void payFailed() {
        // Dismisses the shared loading dialog if it is set, and shows the error on the Activity
        // that was given to authorize.
        if (PayUtils.loadingDialog != null) PayUtils.loadingDialog.dismiss();
        Toasty.error(activity, "支付失败").show();
    }

    public String getOrderId() {
        return orderId;
    }

    /** 微信启动的回调 Activity 可能先于任何 authorize 运行，此时按微信配置注册 */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(APP.getContext(), ShareInstance.wechatConfig.appId, false);
            api.registerApp(ShareInstance.wechatConfig.appId);
        }
        api.handleIntent(intent, handler);
    }
}
