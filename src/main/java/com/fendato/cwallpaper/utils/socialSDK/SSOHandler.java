/*
 * Base class for the platform handlers: every operation is an empty default and isInstalled
 * returns true. Each subclass overrides only what its platform supports, and callers can hold any
 * handler as this type.
 */
package com.fendato.cwallpaper.utils.socialSDK;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.tencent.tauth.IUiListener;

public abstract class SSOHandler {
    public boolean isInstalled() {
        return true;
    }

    public void release() {}
    public void authorize(Activity activity, PlatformConfig.Platform platform) {}
    public void authorizeQQ(IUiListener listener) {}
    public void authorizeWeibo(WbAuthListener listener) {}
    public void shareToWeChat(IShareMedia media) {}
    public void shareToQQ(IShareMedia media, IUiListener listener) {}
    public void shareToWeibo(IShareMedia media, WbShareCallback callback) {}
}
