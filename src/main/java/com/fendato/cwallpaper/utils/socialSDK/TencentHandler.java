/*
 * Wraps the QQ SDK for login and for sharing to QQ friends or Qzone. authorize must run first: it
 * builds the SDK instance and stores the activity and config that every other method uses.
 * shareToQQ picks the QQ or Qzone sender from that config's platform type. Each sender packs the
 * media into a Bundle and hands it to the SDK with the listener, and the host forwards the
 * returned intent to handleQQResult so the SDK can call that listener.
 */
package com.fendato.cwallpaper.utils.socialSDK;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.List;

public class TencentHandler extends SSOHandler {
    private Activity activity;
    private PlatformConfig.Tencent config;
    private Tencent tencent;

    @Override
    public void authorize(final Activity activity, PlatformConfig.Platform platform) {
        this.config = (PlatformConfig.Tencent) platform;
        this.activity = activity;
        tencent = Tencent.createInstance(((PlatformConfig.Tencent) platform).appId, activity);
    }

    @Override
    public void authorizeQQ(IUiListener listener) {
        // Requests all scopes; the listener receives the login result.
        tencent.login(activity, "all", listener);
    }
    @Override
    public void shareToQQ(IShareMedia shareMedia, IUiListener listener) {
        // The target comes from the config of the latest authorize, not from the media; any other
        // type sends nothing and the listener is never called.
        if (config.getPlatformType() == PlatformConfig.PlatformType.TENCENT_QQ) {
            TencentHandler.this.sendQQShare(shareMedia, listener);
        } else if (config.getPlatformType() == PlatformConfig.PlatformType.TENCENT_QZONE) {
            TencentHandler.this.sendQZoneShare(shareMedia, listener);
        }
    }
    @Override
    public boolean isInstalled() {
        boolean ret = false;
        PackageManager mPackageManager = activity.getPackageManager();
        List<PackageInfo> packageLists = mPackageManager.getInstalledPackages(0);
        // A null list reports not installed; otherwise the scan stops at the first match of either
        // QQ package name.
        if (packageLists != null) {
            for (int i = 0; i < packageLists.size(); i++) {
                String pn = packageLists.get(i).packageName;
                if (pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")) {
                    ret = true;
                    break;
                }
            }
            return ret;
        }
        return ret;
    }

    /**
     * SSO授权判断授权是否有效
     * @return true：已经授权可以使用， false：授权失败
     */
    public boolean isSessionValid() {
        return tencent.isSessionValid();
    }
    /**
     * 设置授权
     * Params accessToken
     * Params expires 设置时间
     * */
    public void setAccessToken(String accessToken, String expires) {
        // This and the token getters below act on the SDK instance from the latest authorize.
        tencent.setAccessToken(accessToken, expires);
    }

    /**
     * 设置Open Id
     * Params openId 赋值
     * */
    public void setOpenId(String openId) {
        tencent.setOpenId(openId);
    }

    public String getOpenId() {
        return tencent.getOpenId();
    }

    /** 获取QQToken */
    public QQToken getQQToken() {
        return tencent.getQQToken();
    }
    public long getExpireTime() {
        return tencent.getExpiresIn();
    }
    public String getAccessToken() {
        return tencent.getAccessToken();
    }
    /**
     * 分享给QQ好友
     * @param shareMedia 分享内容
     * @return true 调用成功, false, 调用失败
     */
    public boolean sendQQShare(IShareMedia shareMedia, IUiListener listener) {
        Bundle bundle = new Bundle();
        // Keys and values go to the SDK as given; unsupported media returns false without calling
        // it, so the listener is not notified.
        if (shareMedia instanceof ShareTextMedia) {
            bundle.putInt("req_type", 1);
            bundle.putString("summary", ((ShareTextMedia) shareMedia).getText());
        } else if (shareMedia instanceof ShareImageMedia) {
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", ((ShareImageMedia) shareMedia).getImagePath());
        } else if (shareMedia instanceof ShareWebMedia) {
            bundle.putInt("req_type", 1);
            bundle.putString("targetUrl", ((ShareWebMedia) shareMedia).getUrl());
            bundle.putString("title", ((ShareWebMedia) shareMedia).getTitle());
            bundle.putString("summary", ((ShareWebMedia) shareMedia).getDescription());
        } else {
            return false;
        }
        tencent.shareToQQ(activity, bundle, listener);
        return true;
    }

    /**
     * 分享给QQ 空间
     * @param shareMedia 分享内容
     * @return true 调用成功, false, 调用失败
     */
    public boolean sendQZoneShare(IShareMedia shareMedia, IUiListener listener) {
        Bundle bundle = new Bundle();
        // Only image media can go to Qzone. The extra cflag entry is what differs from the QQ
        // image bundle, and both go through the SDK's shareToQQ.
        if (shareMedia instanceof ShareImageMedia) {
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", ((ShareImageMedia) shareMedia).getImagePath());
            bundle.putInt("cflag", 1);
            tencent.shareToQQ(activity, bundle, listener);
            return true;
        }
        return false;

    }
    /**
     * Static, so it works without an authorized instance; the SDK routes the result to the
     * listener.
     */
    public static void handleQQResult(Intent intent, IUiListener listener) {
        Tencent.handleResultData(intent, listener);
    }

}
