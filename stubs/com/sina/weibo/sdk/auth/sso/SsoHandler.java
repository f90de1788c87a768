// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler): Weibo sign-in. There is no
// Weibo app on this device, so a sign-in fails with "not installed" and starts no activity.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        listener.onFailure(new WbConnectErrorMessage("-1", "未安装微博"));
    }

    /** authorize starts no activity, so no activity result belongs to a sign-in. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
