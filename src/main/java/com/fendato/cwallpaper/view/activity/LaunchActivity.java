/*
 * Launch screen that fades in an intro panel, plays a logo animation, then fades in an activate
 * button. Tapping it checks the network, then either reuses a stored permission grant or asks for
 * phone-state and storage permissions. A grant is saved to preferences and leads to MainActivity;
 * a refusal shows a non-cancelable dialog that asks again.
 */
package com.fendato.cwallpaper.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.view.fragment.AnimatedLogoFragment;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import rx.functions.Action1;

/**
 * App激活启动界面
 */

public class LaunchActivity extends Activity {

    private final String tag = "LaunchActivity";

    @BindView(R.id.activate_button)
    Button mActivateButton;
    @BindView(R.id.intro_container)
    RelativeLayout mIntroContainer;

    /**
     * Created with the activity on the main thread, so posted runnables run there and may touch
     * views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launch);
        // Must follow setContentView so the bound button and container exist before
        // startIntroAnimation and the listener use them.
        ButterKnife.bind(this);
        CUtils.putPreference("Status", "isHasContent", false);
        PushAgent.getInstance(this).onAppStart();
        startIntroAnimation();
        mActivateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onActivateClicked();
            }
        });
    }

    private void startIntroAnimation() {
        //淡入动画
        if (mIntroContainer != null) {
            // Only a fully opaque panel is reset to transparent, so the fade to 1 over 1000 ms is
            // visible; a partly faded panel animates on from its current alpha.
            if (mIntroContainer.getAlpha() == 1.0f) {
                mIntroContainer.setAlpha(0.0f);
            }
            mIntroContainer.setVisibility(View.VISIBLE);
            mIntroContainer.animate()
                    .alpha(1.0f)
                    .setDuration(1000)
                    .withEndAction(null);
        }
        //activate button 淡入动画
        final View activateButton = findViewById(R.id.activate_button);
        // The button stays invisible until the logo fragment runs its end action, then fades in
        // over 500 ms.
        activateButton.setAlpha(0.0f);
        //logo动画
        final AnimatedLogoFragment fragment = (AnimatedLogoFragment) getFragmentManager()
                .findFragmentById(R.id.animated_logo_fragment);
        fragment.resetLogo();
        fragment.setEndAction(new Runnable() {
            @Override
            public void run() {
                //淡入效果
                activateButton.animate().alpha(1.0f).setDuration(500);
            }
        });
        // The logo starts 1000 ms after onCreate, as the intro fade of the same length finishes.
        handler.postDelayed(new Runnable() {   //延时1秒启动动画
            @Override
            public void run() {
                fragment.startLogoAnimation();
            }
        }, 1000);
    }

    private void onActivateClicked() {
        if (CUtils.isNetworkAvailable()) {
            requestPermissions();
        } else {
            CUtils.showToast("网络没有连上");
        }
    }

    //请求权限
    private void requestPermissions() {
        SharedPreferences preferences = CUtils.getPreferences();
        // A stored grant skips the system prompt on later launches.
        boolean isGranted = preferences.getBoolean("isGranted", false);
        if (isGranted) {
            CUtils.log("已获得权限");
            navigateToMain();
        } else {
            // RxPermissions emits one Boolean for the pair, true only if both permissions are
            // granted.
            RxPermissions.getInstance(this)
                    .request(Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)   //请求读取手机状态，写入存储两个权限
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            onPermissionResult((Boolean) o);
                        }
                    });
        }
    }

    final void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            CUtils.log("获取权限成功");
            // The flag is written before navigating so the next launch goes straight to
            // MainActivity.
            CUtils.getPreferences().edit().putBoolean("isGranted", true).apply();
            navigateToMain();
        } else {
            CUtils.log("获取权限失败");
            showPermissionDialog();
        }
    }

    private void navigateToMain() {
        //保存当前激活按钮的位置，横坐标取按钮中点
        final int[] activateButtonLocation = new int[2];
        mActivateButton.getLocationOnScreen(activateButtonLocation);
        // Moves x to the button's horizontal centre: a button at x 100 and 300 px wide gives 250,
        // while y stays at its top edge.
        activateButtonLocation[0] += mActivateButton.getWidth() / 2;
        MainActivity.startRevealActivity(activateButtonLocation, this);
        // Zero animation ids turn off the default transition, and finish removes the launch screen
        // so back does not return to it.
        overridePendingTransition(0, 0);
        finish();
    }

    private void showPermissionDialog() {
        new MaterialDialog.Builder(this)
                .backgroundColorRes(android.R.color.white)
                .titleColorRes(R.color.colorPrimary)
                .contentColorRes(R.color.contentText)
                .title(R.string.dialog_permission_title)
                .content(R.string.dialog_permission_content)
                .positiveText(R.string.dialog_positive_settings)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        requestPermissions();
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
