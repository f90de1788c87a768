// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.WbAuthListener): the answer of a Weibo
// sign-in.
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void onFailure(WbConnectErrorMessage message);

    void cancel();
}
