// Stand-in for the Weibo SDK (com.sina.weibo.sdk.share.WbShareHandler): Weibo sharing. There is no
// Weibo app on this device: a share is sent nowhere, and a result handed back is a cancel.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }

    /** Only the Weibo app fills a share result; none runs here. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        callback.onWbShareCancel();
    }
}
