// Stand-in for the QQ open SDK (com.tencent.tauth.Tencent): QQ sign-in and QQ/QZone sharing.
// There is no QQ app on this device, so sign-in and share answer that QQ is not installed, and a
// result handed back to the app is a cancel. The session (token, expiry, openid) is kept in memory.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

public class Tencent {
    private static final String NOT_INSTALLED = "未安装QQ";

    private final String appId;
    private String accessToken;
    private String openId;
    /** Absolute expiry time in ms; 0 while no token is set. */
    private long expiresIn;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(-1, NOT_INSTALLED, "login " + scope));
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresIn;
    }

    /** expires is the token's lifetime in seconds, as the sign-in answer gives it. */
    public void setAccessToken(String token, String expires) {
        accessToken = token;
        expiresIn = System.currentTimeMillis() + Long.parseLong(expires) * 1000L;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return new QQToken(appId, openId, accessToken, expiresIn);
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        listener.onError(new UiError(-1, NOT_INSTALLED, "share req_type " + params.getInt("req_type")));
    }

    /** Only the QQ app fills a result; none runs here, so any result is a cancel. */
    public static void handleResultData(Intent data, IUiListener listener) {
        listener.onCancel();
    }
}
