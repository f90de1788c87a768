/*
 * A full-screen picture viewer for one topic: it binds its views, sends button clicks to
 * TopicMaxPicActivityPresenter for saving, sharing and setting the wallpaper, and plays a short
 * "like" animation. The page counters and the function bar slide in and out together through
 * toggleControls, and controlsVisible records which state they are in. Getters expose the pager
 * and the page views to other classes. Leaving by the back icon or the back key returns result
 * code 200 with the presenter's position. During a wallpaper set, a non-cancelable loading dialog
 * stays open until dismissDialog is called.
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
import com.fendato.cwallpaper.presenter.activityPresenter.TopicMaxPicActivityPresenter;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.PinchImageViewPager;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

@RequiresPresenter(TopicMaxPicActivityPresenter.class)
public class TopicMaxPicActivity extends BaseActivity<TopicMaxPicActivityPresenter> implements View.OnClickListener{
    /**
     * Starts false, so the first toggleControls call shows the controls. Only toggleControls
     * changes it.
     */
    private boolean controlsVisible = false;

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

    @BindView(R.id.iv_favorite)
    ImageView mIvFavorite;

    @BindView(R.id.max_container)
    CoordinatorLayout mMaxContainer;

    @BindView(R.id.vBgLike)
    View vBgLike;

    @BindView(R.id.ivLike)
    ImageView ivLike;

    /**
     * Holds the most recent loading dialog so that dismissDialog can close it. It stays null until
     * showLoadingDialog runs.
     */
    private MaterialDialog materialDialog;

    /**
     * Static and shared by every like animation; each interpolator is used by several animators at
     * once.
     */
    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();

    /**
     * The same label is passed to onPageStart and onPageEnd so that both calls describe one page.
     */
    private final String pageName = "TopicMaxPicActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_max_pic);
        // Binding must follow setContentView, because the views come from that layout. It must
        // also come before the listener calls below, because until then every @BindView field is
        // null.
        ButterKnife.bind(this);

        PushAgent.getInstance(this).onAppStart();

        mVpMaxPic.setOnClickListener(this);
        mIvMaxBack.setOnClickListener(this);
        mIvMaxDownload.setOnClickListener(this);
        mIvMaxShare.setOnClickListener(this);
        mIvMaxSet.setOnClickListener(this);
        mIvFavorite.setOnClickListener(this);

        //显示提示控件
        showIntroView();
    }



    /**
     * 首次进入时显示点击提示
     */
    private void showIntroView(){
        // The preference defaults to false, so on first entry the hint points at the pager. After
        // that the stored true value skips it.
        if (! (boolean) CUtils.getPreference("Status","isShowIntroView",false)){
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
            // The flag is written as soon as the hint is shown, not when it is dismissed, so
            // leaving the screen early still marks the hint as seen.
            CUtils.putPreference("Status","isShowIntroView", true);
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Ids with no case here fall through the switch untouched.
        switch (v.getId()){
            case R.id.iv_max_back:
                // The result must be set before finish() so the caller receives code 200 and the
                // "position" extra from the presenter.
                setResult(200, new Intent().putExtra("position", getPresenter().getPosition()));
                finish();
                break;

            case R.id.iv_favorite:
                playLikeAnimation();
                break;

            case R.id.iv_max_download:
                // The toast appears before the presenter call, so it shows whatever the save
                // result turns out to be.
                CUtils.showToast( getString( R.string.hint_downloading ) );
                getPresenter().saveImage();
                break;

            case R.id.iv_max_share:
                CUtils.showToast( getString( R.string.hint_sharing ) );
                getPresenter().shareImage();
                break;

            case R.id.iv_max_set:
                showWallpaperSettingsDialog();
                break;
        }
    }

    //播放点赞动画
    private void playLikeAnimation () {
        // Both views are made visible and shrunk back to 0.1 so each tap replays from the start,
        // even though the previous run left them GONE.
        vBgLike.setVisibility( View.VISIBLE );
        ivLike.setVisibility( View.VISIBLE );

        vBgLike.setScaleY( 0.1f );
        vBgLike.setScaleX( 0.1f );
        // The alpha is reset because the previous run faded the background to 0.
        vBgLike.setAlpha( 1f );

        ivLike.setScaleY( 0.1f );
        ivLike.setScaleX( 0.1f );

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator bgScaleYAnim = ObjectAnimator.ofFloat( vBgLike, "scaleY", 0.1f, 1f );
        bgScaleYAnim.setDuration( 200 );
        bgScaleYAnim.setInterpolator( decelerateInterpolator );
        ObjectAnimator bgScaleXAnim = ObjectAnimator.ofFloat( vBgLike, "scaleX", 0.1f, 1f );
        bgScaleXAnim.setDuration( 200 );
        bgScaleXAnim.setInterpolator( decelerateInterpolator );
        // This fade runs from 150 ms to 350 ms and overlaps the end of the 200 ms background
        // scale.
        ObjectAnimator bgAlphaAnim = ObjectAnimator.ofFloat( vBgLike, "alpha", 1f, 0f );
        bgAlphaAnim.setDuration( 200 );
        bgAlphaAnim.setStartDelay( 150 );
        bgAlphaAnim.setInterpolator( decelerateInterpolator );

        ObjectAnimator imgScaleUpYAnim = ObjectAnimator.ofFloat( ivLike, "scaleY", 0.1f, 1f );
        imgScaleUpYAnim.setDuration( 300 );
        imgScaleUpYAnim.setInterpolator( decelerateInterpolator );
        ObjectAnimator imgScaleUpXAnim = ObjectAnimator.ofFloat( ivLike, "scaleX", 0.1f, 1f );
        imgScaleUpXAnim.setDuration( 300 );
        imgScaleUpXAnim.setInterpolator( decelerateInterpolator );

        // These scale-down animators are sequenced after the 300 ms scale-up, so the icon shrinks
        // from 300 ms to 600 ms.
        ObjectAnimator imgScaleDownYAnim = ObjectAnimator.ofFloat( ivLike, "scaleY", 1f, 0f );
        imgScaleDownYAnim.setDuration( 300 );
        imgScaleDownYAnim.setInterpolator( accelerateInterpolator );
        ObjectAnimator imgScaleDownXAnim = ObjectAnimator.ofFloat( ivLike, "scaleX", 1f, 0f );
        imgScaleDownXAnim.setDuration( 300 );
        imgScaleDownXAnim.setInterpolator( accelerateInterpolator );

        // The background scale and fade and the icon scale-up all start at 0 ms.
        animatorSet.playTogether( bgScaleYAnim, bgScaleXAnim, bgAlphaAnim, imgScaleUpYAnim, imgScaleUpXAnim );
        // Chaining after imgScaleUpYAnim puts both scale-down animators at 300 ms, so the whole
        // set lasts 600 ms.
        animatorSet.play( imgScaleDownYAnim ).with( imgScaleDownXAnim ).after( imgScaleUpYAnim );

        animatorSet.addListener( new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd ( Animator animation ) {
                // This runs once the last child ends, at about 600 ms, and removes both views from
                // layout.
                hideLikeView();
            }
        } );

        animatorSet.start();
    }

    private void hideLikeView () {
        vBgLike.setVisibility( View.GONE );
        ivLike.setVisibility( View.GONE );
    }


    /**
     * The flag flips immediately, not when the animation ends. A quick second call therefore
     * reverses at once, and animateView cancels the run that is still in progress.
     */
    public void toggleControls () {
        if ( !controlsVisible ) {
            //变可见
            animateView( mTvCurPage, true );
            animateView( mTvAllPage, true );
            animateView( mFunctionBar, true );
            controlsVisible = true;
        } else {
            //变不可见
            animateView( mTvCurPage, false );
            animateView( mTvAllPage, false );
            animateView( mFunctionBar,  false );
            controlsVisible = false;
        }
    }

    //动画显示（或隐藏）控件
    private void animateView ( final View view, boolean visible ) {
        // Fades a view and slides it vertically over 500 ms. A shown view ends at alpha 1 and
        // translationY 0, and a hidden view ends at alpha 0, 100 px lower, and GONE.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnim;
        ObjectAnimator transitionAnim;

        // To show, the view is set VISIBLE when the animation starts so the fade-in can be seen.
        // To hide, it is set GONE only at the end so the fade-out stays visible.
        if ( visible ) {
            //向上显示
            alphaAnim = new ObjectAnimator();
            alphaAnim = ObjectAnimator.ofFloat( view, "alpha", 0f, 1f );
            transitionAnim = new ObjectAnimator();
            transitionAnim = ObjectAnimator.ofFloat( view, "translationY", 100f, 0f );

            animatorSet.addListener( new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart ( Animator animation ) {
                    view.setVisibility( View.VISIBLE );
                }
            } );
        } else {
            //向下隐藏
            alphaAnim = new ObjectAnimator();
            alphaAnim = ObjectAnimator.ofFloat( view, "alpha", 1f, 0f );
            transitionAnim = new ObjectAnimator();
            transitionAnim = ObjectAnimator.ofFloat( view, "translationY", 0f, 100f );

            animatorSet.addListener( new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd ( Animator animation ) {
                    view.setVisibility( View.GONE );
                }
            } );
        }

        animatorSet.play( alphaAnim ).with( transitionAnim );
        // The duration on the set applies to both the alpha and the translation animators.
        animatorSet.setDuration( 500 );
        // The view's tag holds its running animator set. Cancelling the old set, which also calls
        // its end listener and may set GONE, must happen before start(), whose start listener sets
        // VISIBLE again. Storing the set replaces any other tag on these views.
        Object previous = view.getTag();
        if ( previous instanceof Animator ) {
            ( (Animator) previous ).cancel();
        }
        view.setTag( animatorSet );
        animatorSet.start();
    }

    @Override
    public void onBackPressed() {
        // 回退时结束该页面
        setResult(200, new Intent().putExtra("position", getPresenter().getPosition()));
        super.onBackPressed();
    }

    /**
     * Returns the bound pager. It is null before onCreate binds the views.
     */
    public PinchImageViewPager getMaxPicViewPager() {
        return mVpMaxPic;
    }

    public TextView getCurPageView() {
        return mTvCurPage;
    }

    public TextView getAllPageView() {
        return mTvAllPage;
    }

    public View getMaxContainer() {
        return mMaxContainer;
    }

    /**** Wallpaper ***/

    private void showWallpaperSettingsDialog() {
        // The dialog is not cancelable. Only the positive button has a callback; the negative
        // button just closes the dialog.
        new MaterialDialog.Builder(this)
                .backgroundColorRes(android.R.color.white)
                .titleColorRes(R.color.colorPrimary)
                .contentColorRes(R.color.contentText)
                .title(R.string.dialog_wall_settings_title)
                .content(R.string.dialog_wall_settings_content)
                .positiveText(R.string.dialog_positive_settings)
                .negativeText(R.string.dialog_negative_settings)
                .cancelable(false)
                .negativeColorRes(R.color.contentText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The loading dialog opens before setAsWallpaper and stays up until
                        // something calls dismissDialog.
                        showLoadingDialog("设置壁纸", "请稍等片刻");
                        getPresenter().setAsWallpaper();
                    }
                }).show();

    }

    /**
     * Builds a non-cancelable dialog with an indeterminate spinner, because progress(true, 0) is
     * used. Storing it in materialDialog replaces any earlier reference, so dismissDialog closes
     * only the newest dialog.
     */
    public MaterialDialog showLoadingDialog (String title,String content) {
        materialDialog = new MaterialDialog.Builder(this)
                .backgroundColorRes(android.R.color.white)
                .titleColorRes(R.color.colorPrimary)
                .contentColorRes(R.color.contentText)
                .content(content)
                .cancelable(false)
                .title(title)
                .progress(true, 0)
                .show();
        return materialDialog;
    }

    public void dismissDialog(){
        // The null check covers a call made before any loading dialog has been shown.
        if (materialDialog != null){
            materialDialog.dismiss();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // 友盟统计
        MobclickAgent.onPageStart(pageName);
        // The page is tracked in onResume and onPause, so each onPageStart is paired with an
        // onPageEnd.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
