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
import com.jude.beam.expansion.BeamBaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import rx.Subscriber;

/**
 * Sends a contact and a feedback text. Checks run in order (contact, content, network), so only
 * the first failed check is reported.
 */
public class FeedbackActivity extends BeamBaseActivity {

    /**
     * The same tag must go to onPageStart and onPageEnd so both calls count as one page.
     */
    private final String tag = "FeedbackActivity";

    @BindView
    Toolbar mToolbarFeedback;
    @BindView
    TextInputLayout mEtContact;
    @BindView
    TextInputLayout mEtContent;
    @BindView
    Button mBtnCommit;

    private EditText contactEditText;
    private EditText contentEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        PushAgent.getInstance(this).onAppStart();

        //toolbar设置
        setSupportActionBar(mToolbarFeedback);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.pref_header_feedback);
        //获取联系方式输入框
        contactEditText = mEtContact.getEditText();
        // The hint is set on the TextInputLayout, not the EditText, so the layout shows it.
        mEtContact.setHint(getString(R.string.hint_contact));
        //获取反馈内容输入框
        contentEditText = mEtContent.getEditText();
        mEtContent.setHint(getString(R.string.hint_content));
    }

    @OnClick
    public void onClick() {
        String contact = contactEditText.getText().toString();
        String content = contentEditText.getText().toString();
        // isEmpty only rejects a zero-length field; text made only of spaces still passes.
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
            FeedbackInfoModel.submitFeedback(feedbackInfo).b(new Subscriber() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object status) {
                    // Each emitted value is cast to Integer as a status code.
                    handleResult((Integer) status);
                }

                public void handleResult(Integer status) {
                    // Only 200 counts as success and opens the dialog; any other code shows a
                    // toast.
                    if (status == 200) {
                        showSuccessDialog();
                    } else {
                        CUtils.showToast("提交失败");
                    }
                }
            });
        }
    }

    private void showSuccessDialog() {
        new MaterialDialog.Builder(this)
                .c(android.R.color.white)
                .m(R.color.colorPrimary)
                .f(R.color.contentText)
                .a(R.string.dialog_feedback_title)
                .d(R.string.dialog_feedback_content)
                .h(R.string.dialog_positive_feedback)
                .b(true)
                .a(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Pressing the dialog button also closes this screen.
                        finish();
                    }
                })
                .c();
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
