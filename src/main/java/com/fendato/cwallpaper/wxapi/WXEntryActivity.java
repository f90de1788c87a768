/*
 * Receives WeChat SDK callbacks routed through APP.wxHandler and, depending on the response type,
 * either completes a share flow or runs a login chain. For a successful type-1 response, the
 * authorization code goes through three chained HTTP calls: code exchange, token refresh and user
 * info. Each call is started from the previous call's onFinish, and each writes into the shared
 * static map LoginPresenter.weixinParams. Only the last step sets LoginPresenter.authorized to
 * true; every error reply, empty response or network error just logs and finishes the activity,
 * leaving that flag untouched.
 */
package com.fendato.cwallpaper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.module.login.LoginPresenter;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.socialSDK.ShareUtils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.widget.Toasty;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the launching intent and calls back onReq or onResp on this
        // activity; without this call no SDK result reaches the app.
        APP.wxHandler.handleIntent(getIntent(), this);
        CUtils.logInfo(" WXEntryActivity :" + getTaskId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance receives later SDK deliveries here instead of in onCreate, so the new
        // intent is handed to the handler as well.
        APP.wxHandler.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The code field exists on SendAuth.Resp, not on the generic BaseResp parameter, so the
        // auth response is rebuilt from the activity's intent extras to read it.
        Bundle bundle = getIntent().getExtras();
        SendAuth.Resp resp1 = new SendAuth.Resp(bundle);
        // Type 1 with errCode 0 is the only case that starts the token chain, and any other
        // combination finishes here. The switch below still runs in every case, so a share result
        // is handled there.
        if (baseResp.getType() == 1 && resp1.errCode == 0) {
            String code = resp1.code;
            CUtils.logInfo("code = " + code);
            getToken(code);
        } else {
            finish();
        }
        // The ERR_OK, cancel and sent-failed cases act only for type 2, and any other error code
        // finishes. For example, a type-1 login with errCode 0 reaches ERR_OK but does nothing, so
        // the activity stays open until the HTTP chain finishes it.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp.getType() == 2) {
                    DialogUtils.dismissLoadingDialog();
                    Toasty.success(WXEntryActivity.this, "分享成功").show();
                    // The registered share result callback is notified only on a successful share,
                    // not on cancel or failure.
                    ShareUtils.getResultCallback().onResult();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp.getType() == 2) {
                    DialogUtils.dismissLoadingDialog();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                if (baseResp.getType() == 2) {
                    DialogUtils.dismissLoadingDialog();
                    Toasty.error(WXEntryActivity.this, "分享失败").show();
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Exchanges the auth code for tokens. On a valid reply, only its refresh_token is passed on,
     * and the fresh access token comes from the refresh step instead.
     */
    private void getToken(String code) {
        CUtils.sendHttpRequest("https://api.weixin.qq.com/sns/oauth2/access_token?" + "appid=" + "YOUR_WECHAT_APP_ID"
                        + "&secret=" + "YOUR_WECHAT_APP_SECRET" + "&code=" + code + "&grant_type=authorization_code",
                new CUtils.HttpCallbackListener() {
                    @Override
                    public void onFinish(JSONObject response) {
                        if (response != null && response.length() != 0) {
                            // optString returns an empty string for a missing key, so the length
                            // test is what separates a token reply from an error reply carrying
                            // errcode and errmsg.
                            if (response.optString("access_token") != null && response.optString("access_token").length() != 0) {
                                getRefreshToken(response.optString("refresh_token"));
                            } else {
                                CUtils.logInfo("errcode=" + response.optString("errcode") + " errmsg=" + response.optString("errmsg"));
                                finish();
                            }
                        } else {
                            CUtils.logInfo("null response");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        CUtils.logInfo("error net");
                        finish();
                    }
                });
    }

    private void getRefreshToken(String refresh_token) {
        CUtils.sendHttpRequest("https://api.weixin.qq.com/sns/oauth2/refresh_token?" + "appid=" + "YOUR_WECHAT_APP_ID" + "&grant_type=" +
                "refresh_token" + "&refresh_token=" + refresh_token, new CUtils.HttpCallbackListener() {
            @Override
            public void onFinish(JSONObject response) {
                if (response != null && response.length() != 0) {
                    if (response.optString("access_token") != null && response.optString("access_token").length() != 0) {
                        String[] keys = new String[]{"expires_in", "access_token", "openid", "scope", "refresh_token"};
                        for (String key : keys) {
                            // Any of the five keys missing from the reply is stored as an empty
                            // string rather than skipped, because optString falls back to an empty
                            // string.
                            LoginPresenter.weixinParams.put(key, response.optString(key));
                        }
                        // The values just stored in the shared map, not local variables, feed the
                        // user-info request.
                        getUserInfo(LoginPresenter.weixinParams.get("access_token"), LoginPresenter.weixinParams.get("openid"));
                    } else {
                        CUtils.logInfo("errcode=" + response.optString("errcode") + " errmsg=" + response.optString("errmsg"));
                        finish();
                    }
                } else {
                    CUtils.logInfo("null response");
                    finish();
                }
            }

            @Override
            public void onError(Exception e) {
                CUtils.logInfo("error net");
                finish();
            }
        });
    }

    private void getUserInfo(String access_token, String openid) {
        CUtils.sendHttpRequest("https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openid,
                new CUtils.HttpCallbackListener() {
                    @Override
                    public void onFinish(JSONObject response) {
                        if (response != null && response.length() != 0) {
                            // A reply counts as valid only when it carries a non-empty openid,
                            // which then overwrites the one stored by the refresh step.
                            if (response.optString("openid") != null && response.optString("openid").length() != 0) {
                                String[] keys = new String[]{"openid", "nickname", "sex", "province", "city", "country", "headimgurl", "unionid"};
                                for (String key : keys) {
                                    LoginPresenter.weixinParams.put(key, response.optString(key));
                                }
                                CUtils.logInfo("getUserInfo");
                                CUtils.logInfo(LoginPresenter.weixinParams.get("nickname"));
                                // This is the only place the flag is set, so it is true only after
                                // all three requests succeed and the profile fields are in
                                // weixinParams.
                                LoginPresenter.authorized = true;
                                finish();
                            } else {
                                CUtils.logInfo("errcode=" + response.optString("errcode") + " errmsg=" + response.optString("errmsg"));
                                finish();
                            }
                        } else {
                            CUtils.logInfo("null response");
                            finish();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        CUtils.logInfo("error net");
                        finish();
                    }
                });
    }
}
