// Stand-in for the Weibo SDK (com.sina.weibo.sdk.net.AsyncWeiboRunner): Weibo API requests. There
// is no Weibo service here, so a request answers with a WeiboException.
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        listener.onWeiboException(new WeiboException("微博服务不可用: " + httpMethod + " " + url));
    }
}
