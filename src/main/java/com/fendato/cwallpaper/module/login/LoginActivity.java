/*
 * Sign-in screen that offers Weibo, QQ and WeChat sign-in plus a phone-number-and-code form, and
 * passes the real work to LoginPresenter. onClick checks input and the network, shows a loading
 * dialog and starts a presenter call. Public methods such as completeLogin, showUserNameDialog,
 * setBusy, showDialogLoadingState and cancelCountDown update this screen from outside the click
 * handler. The shared busy flag blocks a second verification while one is running, and in the
 * username dialog it also marks a name that is too long. onResume and onActivityResult handle the
 * return from external authorization.
 */
package com.fendato.cwallpaper.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.model.StoryBookModel;
import com.fendato.cwallpaper.model.TUserModel;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.CheckUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.utils.socialSDK.TencentHandler;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.LoadingDialogFragment;
import com.fendato.cwallpaper.widget.Toasty;

import rx.functions.Action1;

@RequiresPresenter(LoginPresenter.class)
public class LoginActivity extends BaseActivity<LoginPresenter> {
    /**
     * busy blocks repeat submits and invalid confirms. resumed records whether onResume has
     * already run for this instance.
     */
    private boolean busy = false, resumed = false;
    @BindView(R.id.iv_hint_sign) ImageView ivHintSign;
    @BindView(R.id.layout_code) LinearLayout mLayoutCode;
    @BindView(R.id.et_user_phone) TextInputLayout mEtUserPhone;
    @BindView(R.id.et_code) TextInputLayout mEtCode;
    @BindView(R.id.tv_hint_sign) TextView mTvHintSign;
    @BindView(R.id.tv_code_get) TextView mTvCodeGet;
    @BindView(R.id.tv_cancel) TextView tvCancel;
    @BindView(R.id.tv_complete) TextView tvComplete;
    @BindView(R.id.tv_login) TextView tvLogin;
    /**
     * The phone and code fields come from their TextInputLayouts in onCreate, and userNameEditText
     * is set only when the name dialog is built.
     */
    private EditText phoneEditText, codeEditText, userNameEditText;
    /**
     * Holds the most recent countdown, so cancelCountDown can stop it.
     */
    private CountDownTimer codeTimer;
    /**
     * Holds only the dialog from the last showLoading(true) call.
     */
    private LoadingDialogFragment loadingDialog;
    private CardView confirmCard;
    private ProgressBar loadingBar;
    private TextInputLayout userNameLayout;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must happen before the bound layouts are used below.
        ButterKnife.bind(this);
        // 设置window全屏
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Adds the fullscreen flag to the window's current flags and then clears the flag that
        // forces non-fullscreen, so the window shows without the status bar.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        phoneEditText = mEtUserPhone.getEditText();
        mEtUserPhone.setHint(getString(R.string.hint_phone));
        codeEditText = mEtCode.getEditText();
        mEtCode.setHint(getString(R.string.hint_code));
        Glide.with(this).load(R.drawable.ic_sign).into(ivHintSign);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CUtils.logInfo("LoginActivity onActivityResult");
        //微博授权成功的回调
        if (APP.wbHandler.getSsoHandler() != null) {
            APP.wbHandler.onActivityResult(requestCode, resultCode, data);
        }
        // Only these two request codes are passed to the QQ result handler, using the presenter's
        // qqListener. Any other code skips it.
        if (requestCode == 11101
            || requestCode == 10102) {
            TencentHandler.handleQQResult(data, getPresenter().qqListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override protected void onResume() {
        // A non-empty static weixinParams map means WeChat parameters are waiting, and they are
        // synced on every resume until the map is emptied.
        if (LoginPresenter.weixinParams.size() > 0) {
            getPresenter().syncToService();
        }
        // On the first resume this goes to the else branch. On a later resume where authorized is
        // still false, for example after returning from a sign-in app without authorizing, the
        // loading dialog is hidden. If authorized is true, it is reset to false for the next
        // round.
        if (resumed && !LoginPresenter.authorized) {
            if (loadingDialog != null) showLoading(false);
            resumed = false;
        } else {
            LoginPresenter.authorized = false;
        }
        resumed = true;
        super.onResume();
    }

    public void cancelCountDown() {
        // CountDownTimer.cancel does not call onFinish, so it is called by hand to re-enable the
        // button and restore its label at once.
        if (codeTimer != null) { codeTimer.cancel(); codeTimer.onFinish(); }
    }

    /**
     * All seven ids are wired to this method by the view binding, and it switches on the clicked
     * view's id.
     */
    @OnClick({
        R.id.tv_login, R.id.ll_sina_sign, R.id.ll_wechat_sign, R.id.tv_cancel, R.id
        .ll_tencent_sign, R.id.tv_complete, R.id.tv_code_get
    }) public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sina_sign:
                // The network is checked before the spinner is shown, so no loading dialog appears
                // when the check fails.
                if (getPresenter().checkNetWork()) {
                    showLoading(true);
                    getPresenter().loginWeibo();
                }
                break;
            case R.id.ll_tencent_sign:
                if (getPresenter().checkNetWork()) {
                    showLoading(true);
                    getPresenter().loginQq();
                }
                break;
            case R.id.ll_wechat_sign:
                if (getPresenter().checkNetWork()) {
                    showLoading(true);
                    getPresenter().loginWeixin();
                }
                break;
            case R.id.tv_complete:
                // A verification already in progress, or a failed network check, makes the tap do
                // nothing.
                if (busy || !getPresenter().checkNetWork()) return;
                String userPhone = phoneEditText.getText().toString();
                if (!CheckUtils.isPhoneNumber(userPhone)) {
                    Toasty.error(LoginActivity.this, getString(R.string.hint_err_phone_num)).show();
                    return;
                }
                String code = codeEditText.getText().toString();
                if (TextUtils.isEmpty(userPhone)) {
                    Toasty.error(LoginActivity.this, getString(R.string.hint_err_phone)).show();
                } else if (TextUtils.isEmpty(code)) {
                    Toasty.error(LoginActivity.this, getString(R.string.hint_err_code)).show();
                } else {
                    showLoading(true);
                    // busy stays true until setBusy(false) or showUserNameDialog clears it.
                    busy = true;
                    getPresenter().verifyAccount(userPhone, code);
                }
                break;
            case R.id.tv_cancel:
                finishActivity();
                break;
            case R.id.tv_code_get:
                if (!getPresenter().checkNetWork()) return;
                String phone = phoneEditText.getText().toString();
                if (!CheckUtils.isPhoneNumber(phone)) {
                    Toasty.error(LoginActivity.this, getString(R.string.hint_err_phone_num)).show();
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    Toasty.error(LoginActivity.this, getString(R.string.hint_err_phone)).show();
                    return;
                }
                // Counts down for 60 seconds and ticks once a second. The label uses integer
                // division, so 42,300 ms left shows 42. The button stays disabled until onFinish
                // runs.
                codeTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override public void onTick(long millisUntilFinished) {
                        // The binding may have nulled the view before a tick or finish arrives, so
                        // the view is checked first.
                        if (mTvCodeGet != null) {
                            mTvCodeGet.setEnabled(false);
                            mTvCodeGet.setText(millisUntilFinished / 1000 + "秒后重新获取");
                        }
                    }

                    @Override public void onFinish() {
                        if (mTvCodeGet != null) {
                            mTvCodeGet.setEnabled(true);
                            mTvCodeGet.setText(getString(R.string.btn_get_code));
                        }
                    }
                }.start();
                // Moves the focus to the code field so the user can type the code straight away.
                codeEditText.setFocusable(true);
                codeEditText.setFocusableInTouchMode(true);
                codeEditText.requestFocus();
                getPresenter().loadUser(phone);
                break;
            case R.id.tv_login:
                // Switches from the intro state to the phone form by hiding the intro views,
                // showing the phone and code inputs and the complete button, and opening the
                // keyboard on the phone field.
                mTvHintSign.setVisibility(View.INVISIBLE);
                tvCancel.setVisibility(View.INVISIBLE);
                tvLogin.setVisibility(View.INVISIBLE);
                mLayoutCode.setVisibility(View.VISIBLE);
                mEtUserPhone.setVisibility(View.VISIBLE);
                tvComplete.setVisibility(View.VISIBLE);
                phoneEditText.setFocusable(true);
                phoneEditText.setFocusableInTouchMode(true);
                phoneEditText.requestFocus();
                CUtils.showSoftInput(phoneEditText);
                break;
        }
    }

    public void completeLogin(boolean isNewUser) {
        // RESULT_OK is set only for a new user, and otherwise the result is left as it was.
        if (isNewUser) {
            setResult(RESULT_OK);
        }
        // The default story book is set up only when the preference flag is unset and a user is
        // logged in. The flag is written only on a true result, so a failed attempt is retried on
        // a later login.
        if (!CUtils.getPreferences().getBoolean("is_initialized_book", false) && Utils.isLoggedIn()) {
            StoryBookModel.setDefaultStoryBook().subscribe(new Action1<Boolean>() {
                @Override public void call(Boolean aBoolean) {
                    onInitResult(aBoolean);
                }

                public void onInitResult(Boolean aBoolean) {
                    if (aBoolean) {
                        CUtils.logInfo("默认记本初始化成功");
                        CUtils.getPreferences()
                            .edit()
                            .putBoolean("is_initialized_book", true)
                            .apply();
                    }
                }
            });
        }
        // The user data sync and finish run at once without waiting for the story book
        // subscription.
        TUserModel.syncUserData();
        finishActivity();
    }

    /**
     * Clears busy and the loading dialog, then builds a non-cancelable dialog that asks for a
     * username, optionally filled in with the given name. busy is reused here so that confirm is
     * ignored while the name is invalid or being saved.
     */
    public void showUserNameDialog(String userName) {
        busy = false;
        showLoading(false);
        MaterialDialog dialog = new MaterialDialog.Builder(this).customView(R.layout.dialog_input, false)
            .cancelable(false)
            .build();
        userNameLayout = (TextInputLayout) dialog.findViewById(R.id.et_user_name);
        userNameLayout.setHint(getString(R.string.hint_name));
        userNameEditText = userNameLayout.getEditText();
        confirmCard = (CardView) dialog.findViewById(R.id.cv_confirm);
        loadingBar = (ProgressBar) dialog.findViewById(R.id.pb_loading);
        if (userNameEditText != null) {
            if (userName != null) userNameEditText.setText(userName);
            userNameEditText.addTextChangedListener(new TextWatcher() {
                @Override public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                }

                @Override public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                    String map = s.toString();
                    // Uses the length measured by Utils.getTextLength. For example, 16 shows the
                    // error and blocks confirm, and 15 or less clears it.
                    if (Utils.getTextLength(map) > 15) {
                        userNameLayout.setErrorEnabled(true);
                        busy = true;
                        userNameLayout.setError(getString(R.string.hint_user_name_too_long));
                    } else {
                        busy = false;
                        userNameLayout.setErrorEnabled(false);
                    }
                }

                @Override public void afterTextChanged(Editable s) {
                }
            });
        }
        // An empty name only shows an error. Otherwise busy is set, the dialog shows its progress
        // bar and saveUsername starts. The dialog is not dismissed here.
        confirmCard.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (busy) return;
                String name = userNameEditText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    userNameLayout.setError(getString(R.string.hint_user_name));
                } else {
                    busy = true;
                    showDialogLoadingState(true);
                    getPresenter().saveUsername(name);
                }
            }
        });
        dialog.show();
    }

    public void setBusy(boolean flag) {
        busy = flag;
    }

    /**
     * Swaps the progress bar with the input and confirm views. These fields are set only in
     * showUserNameDialog, so that method must have run first.
     */
    public void showDialogLoadingState(boolean flag) {
        if (flag) {
            loadingBar.setVisibility(View.VISIBLE);
            userNameLayout.setVisibility(View.INVISIBLE);
            userNameEditText.setVisibility(View.INVISIBLE);
            confirmCard.setVisibility(View.INVISIBLE);
        } else {
            loadingBar.setVisibility(View.INVISIBLE);
            userNameLayout.setVisibility(View.VISIBLE);
            userNameEditText.setVisibility(View.VISIBLE);
            confirmCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each true call stores a new dialog in place of the old reference, and false dismisses only
     * the most recently stored one.
     */
    public void showLoading(boolean flag) {
        if (flag) {
            loadingDialog = DialogUtils.showLoadingDialog(this);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override public void finishActivity() {
        finish();
        // No enter animation is used, and activity_out plays as the exit.
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling runs, finishActivity applies the custom exit transition.
        finishActivity();
    }
}
