/*
 * Comment list screen with a text box for posting or replying; CommentsPresenter supplies the list
 * and sends comments. Leaving through finishActivity stores the draft in preferences under
 * temporary_comment_data, and onCreate restores it. Saved instance state also keeps the text
 * across recreation. The order picker updates orderIndex and refreshes the presenter. Publishing
 * checks login, blank text, the 45-character limit and the publishing flag before calling
 * sendComment, and setPublishing shows or hides the loading dialog.
 */
package com.fendato.cwallpaper.module.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.UserComment;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.utils.ui.LoadingDialogFragment;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.fendato.cwallpaper.widget.Toasty;
import com.umeng.analytics.MobclickAgent;

/**
 * 功能: 评论页面
 */
@RequiresPresenter(CommentsPresenter.class)
public class CommentsActivity extends ListActivity<CommentsPresenter, UserComment> {

    @BindView(R.id.et_comment_write)
    EditText etCommentWrite;
    @BindView(R.id.tv_order)
    TextView orderText;
    @BindView(R.id.tv_comment_count)
    TextView tvCommentCount;
    public LoadingDialogFragment loadingDialog;
    private boolean publishing;
    /**
     * Index into R.array.order_type, exposed through getOrderIndex. It starts at 0 on every create
     * and is not saved in instance state.
     */
    private int orderIndex;
    private final String pageName="CommentsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        orderIndex = 0;
        orderText.setText(getResources().getStringArray(R.array.order_type)[orderIndex]);
        // Saved-state text is applied first, then any stored draft overwrites it, so the
        // preference draft wins when both exist.
        if (savedInstanceState != null) {
            etCommentWrite.setText(savedInstanceState.getString("temporary_data"));
        }
        String data = CUtils.getPreferences().getString("temporary_comment_data", null);
        if (data != null) {
            etCommentWrite.setText(data);
            etCommentWrite.setSelection(data.length());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the presenter's subscriptions once the screen is no longer visible.
        getPresenter().unsubscribe();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishActivity so the draft is saved and the custom exit animation
        // runs.
        finishActivity();
    }

    @Override
    public void finishActivity() {
        // Any non-empty text, even whitespace, is kept as the draft; empty text removes an older
        // draft.
        if (!TextUtils.isEmpty(etCommentWrite.getText().toString())) {
            CUtils.getPreferences().edit().putString("temporary_comment_data", etCommentWrite.getText().toString()).apply();
        } else {
            CUtils.getPreferences().edit().remove("temporary_comment_data").apply();
        }
        finish();
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_comment;
    }

    @Override
    public ListConfig getConfig() {
        return Constant.getListConfig().setContainerEmptyView(ListViewUtils.createEmptyView(this,getString(R.string.view_empty_comment_text)));
    }


    @Override
    public BaseViewHolder<UserComment> getViewHolder(ViewGroup parent, int viewType) {
        return new CommentViewHolder(parent, this);
    }

    @OnClick({R.id.iv_back, R.id.tv_comment_publish, R.id.tv_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finishActivity();
                break;
            case R.id.tv_order://排序
                DialogUtils.showSingleChoiceDialog(this, R.string.dialog_title_order, R.array.order_type, R.string.dialog_positive_ok, orderIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Choosing the option that is already selected does not reload the list.
                        if (orderIndex != which) {
                            orderIndex = which;
                            orderText.setText(text.toString());
                            getPresenter().onRefresh();
                        }
                        return true;
                    }
                });
                break;
            case R.id.tv_comment_publish://评论或者回复评论
                // If the login check fails, the keyboard is hidden and nothing is sent.
                if (!Utils.checkLogin(this)) {
                    //隐藏软键盘
                    CUtils.hideSoftInput(etCommentWrite);
                } else {
                    String content = etCommentWrite.getText().toString();
                    // Whitespace-only text is rejected, but the length limit counts the untrimmed
                    // text. For example, 44 letters plus 2 trailing spaces (46 characters) is
                    // refused.
                    if (TextUtils.isEmpty(content.trim())) {
                        Toasty.error(this,getString(R.string.hint_err_content)).show();
                    } else if (content.length() > 45) {//最大限额：45个单位
                        getPresenter().showInfoToast(R.string.hint_err_comment_over_length);
                    } else {
                        // The flag blocks a second send while one is pending; setPublishing(false)
                        // must be called before the next send can go through.
                        if (!publishing) {
                            setPublishing(true);
                            getPresenter().sendComment(content);
                        }
                    }
                    break;
                }
        }
    }

    public void clearInput() {
        // Restores the default hint, replacing any "回复 name" hint set by setReplyHint.
        etCommentWrite.setHint(getString(R.string.hint_comment_edit_text));
        etCommentWrite.setText("");
    }

    public void setPublishing(boolean publishing) {
        this.publishing = publishing;
        if (publishing) {
            CUtils.hideSoftInput(etCommentWrite);
            showLoading(true);
        } else {
            showLoading(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("temporary_data", etCommentWrite.getText().toString());
    }

    //回复
    public void setReplyHint(String replyName) {
        // Focus is enabled and requested before the keyboard is shown so that input goes to this
        // field.
        etCommentWrite.setFocusable(true);
        etCommentWrite.setFocusableInTouchMode(true);
        //设置请求焦点
        etCommentWrite.requestFocus();
        etCommentWrite.setHint("回复 " + replyName);
        //弹出键盘
        CUtils.showSoftInput(etCommentWrite);
    }

    public int getOrderIndex() {
        return orderIndex;
    }

    /**
     * Each show creates a new dialog and replaces the reference, so hiding dismisses only the most
     * recent dialog.
     */
    private void showLoading(boolean isShow) {
        if (isShow) {
            loadingDialog =DialogUtils.showLoadingDialog(this);
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setTheme() {
        if (ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.Theme_light_Translucent_Common);
        }
        else{
            setTheme(R.style.Theme_dark_Translucent_Common);
        }
    }
}
