/*
 * Drives the login screen's four sign-in routes: phone number with an SMS code, and QQ, Weibo and
 * WeChat third-party authorization. Each third-party route sets loginType and gets a token through
 * a handler held on APP. syncToService then picks that token by loginType and signs in through
 * TUserModel. A user with no update time counts as a first login: navigateAfterLogin gathers
 * profile data into currentUser and asks the view for a username, which saveUsername checks and
 * saveUser stores. Every callback casts getView() to LoginActivity, so only that activity can be
 * attached.
 */
package com.fendato.cwallpaper.module.login;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.app.base.BasePresenter;
import com.fendato.cwallpaper.model.TUserModel;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.socialSDK.ShareInstance;
import com.fendato.cwallpaper.widget.Toasty;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cn.bmob.v3.BmobUser;

import rx.Subscriber;

public class LoginPresenter extends BasePresenter {

    /**
     * Nothing in this class adds entries. syncToService reads access_token, openid and expires_in
     * from it, and fillWeixinUserInfo reads the profile keys. It is cleared once a third-party
     * sign-in result has been handled.
     */
    public static Map<String, String> weixinParams = new HashMap<>();
    /**
     * Set to true by BaseUiListener's default onAuthorized and by a valid Weibo authorization; the
     * qqListener override does not call super, so QQ never sets it.
     */
    public static boolean authorized = false;

    // 1: QQ, 2: 微博, 3: 微信, 4: 手机号
    private int loginType = 0;
    /**
     * Only AuthListener.onSuccess assigns this field. syncToService dereferences it for loginType
     * 2, so a Weibo sync depends on that callback having run first.
     */
    private Oauth2AccessToken weiboToken;
    /**
     * Collects provider profile fields across several async callbacks until saveUsername adds the
     * name and saveUser stores the whole object.
     */
    public TUser currentUser = new TUser();

    @Override
    protected void onCreateView(@NonNull Object view) {
        // The cast throws ClassCastException for any view other than LoginActivity, so the rest of
        // the presenter can rely on that type.
        createView((LoginActivity) view);
    }

    protected void createView(@NonNull LoginActivity view) {
        super.onCreateView(view);
    }

    /**请求短信验证码*/
    public void loadUser(String phone) {
        // The Boolean result says whether the code was sent, and showSendResult turns it into a
        // success or failure toast.
        TUserModel.requestSmsCode(phone)
                .subscribe(v -> showSendResult(v));
    }

    private void showSendResult(Boolean isSend) {
        if (isSend) {
            Toasty.success((Context) getView(), ((LoginActivity) getView()).getString(R.string.hint_send_successful)).show();
        } else {
            Toasty.error((Context) getView(), ((LoginActivity) getView()).getString(R.string.hint_send_failed)).show();
        }
    }

    /**同步用户信息到Bmob*/
    public void syncToService() {
        // When loginType matches no provider case (0, or 4 for phone login), these values stay
        // empty strings and are sent as they are.
        String type = "";
        String authToken = "";
        String expires = "";
        String uid = "";
        CUtils.logInfo("synToService");
        switch (loginType) {
            case 1:
                type = "qq";
                authToken = APP.tencentHandler.getAccessToken();
                // Each provider reports expiry differently: QQ uses getExpireTime, Weibo uses
                // getExpiresTime, and WeChat uses the raw expires_in string. All are passed on as
                // strings.
                expires = String.valueOf(APP.tencentHandler.getExpireTime());
                uid = APP.tencentHandler.getOpenId();
                break;
            case 2:
                type = "weibo";
                authToken = weiboToken.getToken();
                uid = weiboToken.getUid();
                expires = String.valueOf(weiboToken.getExpiresTime());
                break;
            case 3:
                type = "weixin";
                authToken = weixinParams.get("access_token");
                uid = weixinParams.get("openid");
                expires = weixinParams.get("expires_in");
                break;
            default:
                break;
        }
        TUserModel.loginWithThirdParty(type, authToken, expires, uid)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        CUtils.logInfo(e.getMessage());
                        // Clears the loading and busy states so the user can start another
                        // attempt.
                        Toasty.error((Context) getView(), ((LoginActivity) getView()).getString(R.string.hint_sign_failed)).show();
                        ((LoginActivity) getView()).showLoading(false);
                        ((LoginActivity) getView()).setBusy(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        onLoginChecked((Boolean) o);
                    }

                    public void onLoginChecked(Boolean isChecked) {
                        // The outcome is read from Bmob's cached current user, and the emitted
                        // Boolean is not consulted. If no user is cached, nothing happens and the
                        // view keeps its loading state.
                        TUser user = BmobUser.getCurrentUser(TUser.class);
                        if (user != null) {
                            CUtils.logInfo("创建时间：" + user.getCreatedAt());
                            CUtils.logInfo("更新时间：" + user.getUpdatedAt());
                            // A null update time means the record was just created, so the profile
                            // and username step runs. A returning user goes straight to
                            // completeLogin.
                            if (user.getUpdatedAt() == null) {
                                CUtils.logInfo("第一次登陆");
                                navigateAfterLogin();
                                // The clear comes after navigateAfterLogin because, for WeChat,
                                // fillWeixinUserInfo reads weixinParams synchronously inside that
                                // call. Clearing first would leave it nothing to read.
                                weixinParams.clear();
                            } else {
                                ((LoginActivity) getView()).completeLogin(true);
                                weixinParams.clear();
                            }
                        }
                    }
                });
    }

    public void verifyAccount(String phone, String code) {
        // Type 4 makes navigateAfterLogin open the username dialog with no suggested name.
        loginType = 4;
        CUtils.logInfo(phone);
        TUserModel.signInByMobilePhone(phone, code)
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Also stops the view's countdown, so the user can request a new code
                        // right away.
                        Toasty.error((Context) getView(), ((LoginActivity) getView()).getString(R.string.hint_verify_failed)).show();
                        ((LoginActivity) getView()).cancelCountDown();
                        ((LoginActivity) getView()).showLoading(false);
                        ((LoginActivity) getView()).setBusy(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        onVerified((TUser) o);
                    }

                    public void onVerified(TUser user) {
                        // A null user is only logged, and the loading indicator is left as it is.
                        if (user != null) {
                            ((LoginActivity) getView()).showLoading(false);
                            if (user.getUpdatedAt() == null) {
                                CUtils.logInfo("第一次登陆");
                                navigateAfterLogin();
                            } else {
                                ((LoginActivity) getView()).completeLogin(true);
                            }
                        } else {
                            CUtils.logInfo("返回的用户为空");
                        }
                    }
                });
    }

    /**登陆微信*/
    public void loginWeixin() {
        loginType = 3;
        // The handler is configured before the install check. Loading is switched off only when
        // WeChat is missing; otherwise it stays on while authorization runs.
        APP.wxHandler.authorize((Activity) getView(), ShareInstance.wechatConfig);
        if (APP.wxHandler.isInstalled()) {
            APP.wxHandler.login();
        } else {
            Toasty.error((Context) getView(), "未安装微信").show();
            ((LoginActivity) getView()).showLoading(false);
        }
    }

    /**登陆微博*/
    public void loginWeibo() {
        loginType = 2;
        APP.wbHandler.authorize((Activity) getView(), ShareInstance.sinaConfig);
        // Results arrive in AuthListener, which stores the token and calls syncToService.
        APP.wbHandler.authorizeWeibo(new AuthListener());
    }


    public void loginQq() {
        loginType = 1;
        APP.tencentHandler.authorize((Activity) getView(), ShareInstance.qqConfig);
        if (APP.tencentHandler.isInstalled()) {
            // A still-valid cached QQ session skips authorization and syncs at once. Otherwise
            // qqListener gets the tokens and then syncs.
            if (!APP.tencentHandler.isSessionValid()) {
                APP.tencentHandler.authorizeQQ(qqListener);
            } else {
                CUtils.logInfo("已授权");
                syncToService();
            }
        } else {
            Toasty.error((Context) getView(), "未安装QQ").show();
            ((LoginActivity) getView()).showLoading(false);
        }
    }

    /**
     * 在登陆按钮后跳转到不同界面
     */
    final void navigateAfterLogin() {
        // Each branch fills or prompts for the profile in a provider-specific way. Weibo offers
        // whatever name its profile request has stored in currentUser by then, and loginType 0
        // matches no case, so nothing happens.
        switch (loginType) {
            case 3:
                fillWeixinUserInfo();
                break;
            case 2:
                ((LoginActivity) getView()).showUserNameDialog(currentUser.getUsername());
                break;
            case 1:
                fetchQqUserInfo();
                break;
            case 4:
                ((LoginActivity) getView()).showUserNameDialog(null);
                break;
        }
    }

    /**保存用户信息到服务器*/
    private void saveUser(TUser user) {
        TUserModel.updateUser(user)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Restores the dialog so the user can submit again.
                        showErrToast(R.string.hint_set_failed);
                        CUtils.logInfo(e.getMessage());
                        ((LoginActivity) getView()).setBusy(false);
                        ((LoginActivity) getView()).showDialogLoadingState(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        onSaved((Boolean) o);
                    }

                    // Login completes for either result value. Only onError, which frees the
                    // dialog for another try, stops it.
                    public void onSaved(Boolean isSaved) {
                        ((LoginActivity) getView()).completeLogin(true);
                    }
                });

    }

    /**获取QQ用户信息*/
    private void fetchQqUserInfo() {
        // Without a valid session this returns silently and no username dialog appears.
        if (APP.tencentHandler != null && APP.tencentHandler.isSessionValid()) {
            IUiListener userInfoListener = new IUiListener() {
                @Override
                public void onComplete(Object o) {
                    try {
                        // A missing key throws JSONException, which is only printed, so the
                        // username dialog is not shown.
                        JSONObject response = (JSONObject) o;
                        String nickName = response.getString("nickname");
                        currentUser.setFigureUrl(response.getString("figureurl_qq_2"));
                        // Province and city are joined by one space; province "A" and city "B"
                        // give the address "A B".
                        currentUser.setAddress(response.getString("province") + " " + response.getString("city"));
                        currentUser.setGender(response.getString("gender"));
                        ((LoginActivity) getView()).showUserNameDialog(nickName);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(UiError uiError) {
                }

                @Override
                public void onCancel() {
                    Toasty.info((Context) getView(), "已取消登录").show();
                }
            };

            UserInfo userInfo = new UserInfo((Context) getView(), APP.tencentHandler.getQQToken());
            userInfo.getUserInfo(userInfoListener);
        }
    }

    /**填充微信信息*/
    public void fillWeixinUserInfo() {
        if (APP.wxHandler != null) {
            // WeChat's sex value "1" maps to 男. Any other value, including "2" or "0", maps to 女.
            String gender = weixinParams.get("sex");
            if (gender.equals("1")) {
                gender = "男";
            } else {
                gender = "女";
            }
            currentUser.setUsername(weixinParams.get("nickname"));
            currentUser.setFigureUrl(weixinParams.get("headimgurl"));
            currentUser.setGender(gender);
            currentUser.setAddress(weixinParams.get("province") + " " + weixinParams.get("city"));

            ((LoginActivity) getView()).showUserNameDialog(currentUser.getUsername());
        }
    }

    /**保存用户名*/
    public void saveUsername(String username) {
        // The server is asked first whether the name is taken, and currentUser is only saved when
        // it is free.
        TUserModel.existsWhereEqual("username", username)
                .subscribe(new Subscriber() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showErrToast(R.string.hint_set_failed);
                        CUtils.logInfo(e.getMessage());
                        ((LoginActivity) getView()).setBusy(false);
                        ((LoginActivity) getView()).showDialogLoadingState(false);
                    }

                    @Override
                    public void onNext(Object o) {
                        onUsernameChecked((Boolean) o);
                    }

                    public void onUsernameChecked(Boolean isExist) {
                        // A taken name leaves currentUser unchanged and frees the dialog for
                        // another name.
                        if (isExist) {
                            showErrToast(R.string.hint_err_exist);
                            ((LoginActivity) getView()).setBusy(false);
                            ((LoginActivity) getView()).showDialogLoadingState(false);
                        } else {
                            currentUser.setUsername(username);
                            saveUser(currentUser);
                        }
                    }
                });
    }

    /**
     * Treats a null or empty JSON response as a failed login and shows a toast. Any other response
     * goes to the onAuthorized hook, which subclasses override.
     */
    class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            if (o == null) {
                Toasty.error((Context) getView(), "登录失败").show();
            } else {
                JSONObject jsonResponse = (JSONObject) o;
                if (jsonResponse.length() == 0) {
                    Toasty.error((Context) getView(), "登录失败").show();
                } else {
                    onAuthorized(jsonResponse);
                }
            }
        }

        protected void onAuthorized(JSONObject response) {
            authorized = true;
        }

        @Override
        public void onError(UiError uiError) {
            CUtils.logInfo("onError: " + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            CUtils.logInfo("onCancel: ");
        }
    }

    /**
     * Writes the token and open ID into APP.tencentHandler before calling syncToService, because
     * syncToService's QQ case reads them back from there.
     */
    public IUiListener qqListener = new BaseUiListener() {
        @Override
        protected void onAuthorized(JSONObject response) {
            CUtils.logInfo("授权成功");
            try {
                CUtils.logInfo("openid" + response.getString("openid"));
                CUtils.logInfo("expires_in" + response.getString("expires_in"));
                String accessToken = response.getString("access_token");
                String expiresIn = response.getString("expires_in");
                String openID = response.getString("openid");
                APP.tencentHandler.setAccessToken(accessToken, expiresIn);
                APP.tencentHandler.setOpenId(openID);
                syncToService();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the Weibo authorization result started by loginWeibo.
     */
    private class AuthListener implements WbAuthListener {

        @Override
        public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
            weiboToken = oauth2AccessToken;
            // An invalid session ends here with no toast and no change to the view.
            if (weiboToken.isSessionValid()) {
                CUtils.logInfo("授权成功");
                authorized = true;
                // The token is written to local storage through AccessTokenKeeper, after the
                // in-memory copy is kept in weiboToken for syncToService.
                AccessTokenKeeper.writeAccessToken((Context) getView(), weiboToken);
                WeiboParameters params = new WeiboParameters("YOUR_WEIBO_APP_KEY");
                params.put("access_token", weiboToken.getToken());
                params.put("uid", weiboToken.getUid());
                // This profile request is asynchronous, and syncToService is called straight after
                // it is queued. The profile fields therefore reach currentUser independently of
                // the sync result.
                new AsyncWeiboRunner((Context) getView()).requestAsync("https://api.weibo.com/2/users/show.json", params, "GET", new RequestListener() {
                    @Override
                    public void onComplete(String response) {
                        try {
                            CUtils.logInfo("request");
                            final JSONObject accountData = new JSONObject(response);
                            currentUser.setUsername(accountData.getString("name"));
                            // "m" and "f" map to 男 and 女; any other value leaves currentUser's
                            // gender as it was.
                            if (accountData.getString("gender").equals("m")) {
                                currentUser.setGender("男");
                            } else if (accountData.getString("gender").equals("f")) {
                                currentUser.setGender("女");
                            }
                            currentUser.setSlogan(accountData.getString("description"));
                            currentUser.setFigureUrl(accountData.getString("profile_image_url"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        e.printStackTrace();
                    }
                });
                syncToService();
            }
        }

        @Override
        public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
            CUtils.logInfo("授权失败" + wbConnectErrorMessage.getErrorMessage());
            // Only a toast is shown; the view's loading and busy states are not changed here.
            Toasty.error((Context) getView(), ((LoginActivity) getView()).getString(R.string.hint_sign_failed)).show();
        }

        @Override
        public void cancel() {
            CUtils.logInfo("取消授权");
        }
    }
}
