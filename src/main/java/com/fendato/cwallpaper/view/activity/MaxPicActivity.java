/*
 * Shows pictures full screen in a pager of pinch-zoomable images. Page counters and a function bar
 * fade in and out through toggleOverlay, and buttons offer back, favorite, download, share and
 * set-as-wallpaper. Work on the picture itself goes to the presenter; the activity only shows
 * toasts, dialogs and animations, and exposes its views through getters. Both the back button and
 * system back set result 200 with the presenter's current position under "position". The progress
 * dialog is kept in a field so that dismissDialog can close it later, and analytics page start/end
 * calls bracket onResume and onPause.
 */
package com.fendato.cwallpaper.view.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.presenter.activityPresenter.MaxPicActivityPresenter;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.PinchImageViewPager;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

@RequiresPresenter(MaxPicActivityPresenter.class)
public class MaxPicActivity extends BaseActivity<MaxPicActivityPresenter> implements View.OnClickListener {

    @BindView(R.id.vp_max_pic)
    PinchImageViewPager mVpMaxPic;
    @BindView(R.id.tv_cur_page)
    TextView mTvCurPage;
    @BindView(R.id.tv_all_page)
    TextView mTvAllPage;
    @BindView(R.id.iv_max_back)
    ImageView mIvMaxBack;
    @BindView(R.id.iv_max_download)
    ImageView mIvMaxDownload;
    @BindView(R.id.iv_max_share)
    ImageView mIvMaxShare;
    @BindView(R.id.iv_max_set)
    ImageView mIvMaxSet;
    @BindView(R.id.function_bar)
    RelativeLayout mFunctionBar;
    @BindView(R.id.max_container)
    CoordinatorLayout mMaxContainer;
    @BindView(R.id.iv_favorite)
    ImageView mIvFavorite;
    @BindView(R.id.vBgLike)
    View vBgLike;
    @BindView(R.id.ivLike)
    ImageView ivLike;
    /**
     * The dialog from the latest showProgressDialog call; it stays null until that is first
     * called.
     */
    private MaterialDialog dialog;
    /**
     * The page name given to the analytics calls; onResume and onPause must use the same value.
     */
    private final String pageTag="MaxPicActivity";
    //记录页码和功能栏是否显示
    private boolean isOverlayShown = false;

    /**
     * Decelerate is used for growing and fading; accelerate is used for the final shrink of the
     * like icon.
     */
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_max_pic);
        ButterKnife.bind(this);


        //注册友盟自定义服务
        PushAgent.getInstance(this).onAppStart();

        mVpMaxPic.setOnClickListener(this);

        //设置功能按钮
        mIvMaxBack.setOnClickListener(this);
        mIvMaxDownload.setOnClickListener(this);
        mIvMaxShare.setOnClickListener(this);
        mIvMaxSet.setOnClickListener(this);
        mIvFavorite.setOnClickListener(this);

        // Called after the listeners are set, since the intro highlights the pager and is built
        // with performClick(true).
        showIntroView();
    }

    private void showIntroView() {
        //首次进入展示说明
        if(!(boolean)CUtils.getPreference("Status","isShowIntroView",false)){
            new MaterialIntroView.Builder(this)
                    .enableDotAnimation(true)
                    .dismissOnTouch(false)
                    .setFocusGravity(FocusGravity.CENTER)
                    .setFocusType(Focus.MINIMUM)
                    .setDelayMillis(500)
                    .enableFadeAnimation(true)
                    .performClick(true)
                    .setInfoText(getString(R.string.hint_click_more))
                    .setTarget(mVpMaxPic)
                    .setUsageId("isShowIntroView")
                    .show();
            //记录是否首次进入
            CUtils.putPreference("Status","isShowIntroView",true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_max_back:
                // Result 200 with the presenter's position under "position", the extra
                // MainActivity.onActivityResult reads. onBackPressed does the same, so both exits
                // report where the user stopped.
                setResult(200, new Intent().putExtra("position", getPresenter().getCurrentPosition()));
                finish();
                break;
            case R.id.iv_favorite:
                playLikeAnimation();
                break;
            case R.id.iv_max_download:
                // The toast shows before the presenter is asked, whatever the save ends in;
                // sharing works the same way below.
                CUtils.showToast(getString(R.string.hint_downloading));
                getPresenter().saveCurrentPic();
                break;
            case R.id.iv_max_share:
                CUtils.showToast(getString(R.string.hint_sharing));
                getPresenter().shareCurrentPic();
                break;
            case R.id.iv_max_set:
                showSettingsDialog();
                break;
        }
    }

    //---------------------动画效果-----------------------------------
    private void playLikeAnimation() {
        // Every run resets visibility, scale and alpha, so repeated taps start from the same
        // state. The background alpha needs resetting because the previous run faded it to 0.
        vBgLike.setVisibility(View.VISIBLE);
        ivLike.setVisibility(View.VISIBLE);
        vBgLike.setScaleY(0.1f);
        vBgLike.setScaleX(0.1f);
        vBgLike.setAlpha(1f);
        ivLike.setScaleY(0.1f);
        ivLike.setScaleX(0.1f);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat(vBgLike, "scaleY", 0.1f, 1f);
        bgScaleYAnim.setDuration(200);
        bgScaleYAnim.setInterpolator(decelerateInterpolator);
        ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat(vBgLike, "scaleX", 0.1f, 1f);
        bgScaleXAnim.setDuration(200);
        bgScaleXAnim.setInterpolator(decelerateInterpolator);
        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat(vBgLike, "alpha", 1f, 0f);
        bgAlphaAnim.setDuration(200);
        bgAlphaAnim.setStartDelay(150);
        bgAlphaAnim.setInterpolator(decelerateInterpolator);
        ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 0.1f, 1f);
        imgScaleUpYAnim.setDuration(300);
        imgScaleUpYAnim.setInterpolator(decelerateInterpolator);
        ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 0.1f, 1f);
        imgScaleUpXAnim.setDuration(300);
        imgScaleUpXAnim.setInterpolator(decelerateInterpolator);
        ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat(ivLike, "scaleY", 1f, 0f);
        imgScaleDownYAnim.setDuration(300);
        imgScaleDownYAnim.setInterpolator(accelerateInterpolator);
        ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat(ivLike, "scaleX", 1f, 0f);
        imgScaleDownXAnim.setDuration(300);
        imgScaleDownXAnim.setInterpolator(accelerateInterpolator);

        // Timeline: background scale 0–200 ms, background fade 150–350 ms, icon grow 0–300 ms.
        animatorSet.playTogether(bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim,
                imgScaleUpXAnim);
        // The icon shrink pair starts when imgScaleUpYAnim ends at 300 ms and finishes at 600 ms,
        // the last child to end. After that the set's onAnimationEnd hides both views.
        animatorSet.play(imgScaleDownYAnim).with(imgScaleDownXAnim).after(imgScaleUpYAnim);

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                hideLikeViews();
            }
        });

        animatorSet.start();
    }

    private void hideLikeViews() {
        vBgLike.setVisibility(View.GONE);
        ivLike.setVisibility(View.GONE);
    }

    /**
     * isOverlayShown starts false, so the first call shows the counters and the function bar; each
     * later call flips all three and the flag together.
     */
    public void toggleOverlay() {
        // Show or hide the page indicators and the function bar
        if (!isOverlayShown) {
            animateViewVisibility(mTvCurPage, true);
            animateViewVisibility(mTvAllPage, true);
            animateViewVisibility(mFunctionBar, true);
            isOverlayShown = true;
        } else {
            animateViewVisibility(mTvCurPage, false);
            animateViewVisibility(mTvAllPage, false);
            animateViewVisibility(mFunctionBar, false);
            isOverlayShown = false;
        }
    }

    /**
     * When showing, the view turns VISIBLE at the start and fades in while rising from 100 px
     * below its place. When hiding, it fades and drops 100 px, then turns GONE at the end so it
     * stops taking space and touches.
     */
    private void animateViewVisibility(final View view, boolean show) {

        ObjectAnimator alpha = new ObjectAnimator();
        ObjectAnimator transTop = new ObjectAnimator();

        AnimatorSet as = new AnimatorSet();

        if (show) {
            alpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            transTop = ObjectAnimator.ofFloat(view, "translationY", 100f, 0f);
            as.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view.setVisibility(View.VISIBLE);
                }
            });
        } else {
            alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            transTop = ObjectAnimator.ofFloat(view, "translationY", 0f, 100f);
            as.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }
            });
        }
        as.play(alpha).with(transTop);
        // The set's duration overrides both children, so the fade and the move each take 500 ms
        // and end together.
        as.setDuration(500);
        as.start();
    }

    @Override
    public void onBackPressed() {
        // The result is set before super, because super finishes the activity and a result set
        // after finishing would not reach the caller.
        setResult(200, new Intent().putExtra("position", getPresenter().getCurrentPosition()));
        super.onBackPressed();
    }

    public PinchImageViewPager getPicViewPager() {
        return mVpMaxPic;
    }

    public TextView getCurPageView() {
        return mTvCurPage;
    }

    public TextView getAllPageView() {
        return mTvAllPage;
    }

    public View getContainer() {
        return mMaxContainer;
    }

    /**
     * Not cancelable, so only a button closes it. The negative button just closes; the positive
     * one opens a progress dialog and asks the presenter to set the wallpaper.
     */
    private void showSettingsDialog() {
        new MaterialDialog.Builder(this)
                .backgroundColorRes(android.R.color.white)
                .titleColorRes(R.color.colorPrimary)
                .contentColorRes(R.color.contentText)
                .title(R.string.dialog_wall_settings_title)
                .content(R.string.dialog_wall_settings_content)
                .positiveText(R.string.dialog_positive_settings)
                .cancelable(false)
                .negativeText(R.string.dialog_negative_settings)
                .negativeColorRes(R.color.contentText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // This progress dialog cannot be cancelled either, so it stays up until
                        // dismissDialog is called.
                        showProgressDialog("设置壁纸", "请稍等片刻");
                        getPresenter().setCurrentPicAsWallpaper();
                    }
                })
                .show();
    }
    public MaterialDialog showProgressDialog(String title, String content) {
        // progress(true, 0) gives an indeterminate spinner. Each call replaces the stored dialog,
        // and dismissDialog closes only the latest one.
        dialog = new MaterialDialog.Builder(this)
                .backgroundColorRes(android.R.color.white)
                .titleColorRes(R.color.colorPrimary)
                .contentColorRes(R.color.contentText)
                .content(content)
                .cancelable(false)
                .title(title)
                .progress(true, 0)
                .show();
        return dialog;
    }
    public void dismissDialog() {
        // The null check covers a call made before any progress dialog was shown.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, under the same pageTag.
        MobclickAgent.onPageStart(pageTag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageTag);
        MobclickAgent.onPause(this);
    }


}
