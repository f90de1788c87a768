// Stand-in for the QQ open SDK (com.tencent.connect.auth.QQToken): the QQ session a user-info
// request is made with.
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private final String openId;
    private final String accessToken;
    private final long expireTime;

    public QQToken(String appId, String openId, String accessToken, long expireTime) {
        this.appId = appId;
        this.openId = openId;
        this.accessToken = accessToken;
        this.expireTime = expireTime;
    }
}
