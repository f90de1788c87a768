/*
 * Collects a contact and a feedback message, checks them in order, and saves them through
 * FeedbackInfoModel when the device is online. The commit button, bound in onCreate, drives
 * onClick; a true save result opens a confirmation dialog whose button closes the screen, and any
 * failure shows a toast. Analytics page timing starts in onResume and ends in onPause under the
 * same tag.
 */
package com.fendato.cwallpaper.view.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.FeedbackInfoModel;
import com.fendato.cwallpaper.model.bean.FeedbackInfo;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import rx.Subscriber;

public class FeedbackActivity extends BaseActivity {

    /**
     * Page name sent to the analytics service; onPageStart and onPageEnd must use the same value
     * to pair up.
     */
    private final String tag = "FeedbackActivity";

    @BindView(R.id.toolbar_feedback)
    Toolbar mToolbarFeedback;
    @BindView(R.id.et_contact)
    TextInputLayout mEtContact;
    @BindView(R.id.et_content)
    TextInputLayout mEtContent;
    @BindView(R.id.btn_commit)
    Button mBtnCommit;

    private EditText contactEditText;
    private EditText contentEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Binding must follow setContentView and come before any bound field below is used.
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();

        //toolbar设置
        setSupportActionBar(mToolbarFeedback);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.pref_header_feedback);
        //获取联系方式输入框
        contactEditText = mEtContact.getEditText();
        mEtContact.setHint(getString(R.string.hint_contact));
        //获取反馈内容输入框
        contentEditText = mEtContent.getEditText();
        mEtContent.setHint(getString(R.string.hint_content));
    }

    @OnClick(R.id.btn_commit)
    public void onClick() {
        String contact = contactEditText.getText().toString();
        String content = contentEditText.getText().toString();
        // Checks stop at the first problem, so one message appears per tap: with both fields empty
        // only the contact field shows an error, and the network is checked only once both fields
        // hold text.
        if (TextUtils.isEmpty(contact)) {
            mEtContact.setError(getString(R.string.hint_err_contact));
        } else if (TextUtils.isEmpty(content)) {
            mEtContent.setError(getString(R.string.hint_err_content));
        } else if (!CUtils.isNetworkAvailable()) {
            CUtils.showToast(getString(R.string.hint_err_network));
        } else {
            //反馈信息对象
            FeedbackInfo feedbackInfo = new FeedbackInfo();
            feedbackInfo.setContact(contact);
            feedbackInfo.setContent(content);
            // The stream's value is untyped and read as a Boolean in onNext; an exception in the
            // stream reaches onError instead and shows the same failure toast.
            FeedbackInfoModel.saveFeedback(feedbackInfo).subscribe(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    CUtils.showToast("提交失败");
                }

                @Override
                public void onNext(Object saved) {
                    handleResult((Boolean) saved);
                }

                public void handleResult(Boolean saved) {
                    // A saved record opens the dialog; a failed save shows a toast.
                    if (saved) {
                        showSuccessDialog();
                    } else {
                        CUtils.showToast("提交失败");
                    }
                }
            });
        }
    }

    private void showSuccessDialog() {
        // Cancelable, so back or a tap outside keeps the form open; only the positive button
        // finishes the activity.
        new MaterialDialog.Builder(this)
                .backgroundColorRes(android.R.color.white)
                .titleColorRes(R.color.colorPrimary)
                .contentColorRes(R.color.contentText)
                .title(R.string.dialog_feedback_title)
                .content(R.string.dialog_feedback_content)
                .positiveText(R.string.dialog_positive_feedback)
                .cancelable(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟统计分析
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计分析
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }
}
