/*
 * App settings screen that hosts a SettingsFragment and offers logout when a user is signed in.
 * onCreate binds the views, places the preference fragment in its container, and shows the logout
 * text only when Utils.isLoggedIn is true. Confirming logout resets local sync flags, clears the
 * SQL data, logs out of Bmob, reports RESULT_OK to the caller and closes the screen. Each exit
 * path here goes through finishActivity, so every one of them gets the same exit animation.
 */
package com.fendato.cwallpaper.module.setting;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.BmobUser;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.Toasty;

public class SettingsActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_logout)
    TextView tvLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        // replace rather than add, so a fragment already restored into the container after
        // recreation is swapped out instead of stacked.
        getFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.activity_settings_preferenceContainer, new SettingsFragment())
                .commit();
        if (!Utils.isLoggedIn()) {
            tvLogout.setVisibility(View.GONE);
        } else {
            tvLogout.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;
            case R.id.tv_logout:
                DialogUtils.showConfirmDialog(this, R.string.dialog_permission_title, R.string.dialog_logout,
                        R.string.dialog_positive_confirm, true, true, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Shown non-cancelable so the user cannot interrupt the cleanup
                                // steps below.
                                DialogUtils.showLoadingDialog(SettingsActivity.this).setCancelable(false);
                                // These flags are reset so the next account that signs in starts
                                // with every one of them false.
                                CUtils.getPreferences().edit().putBoolean("sync_follow", false).apply();
                                CUtils.getPreferences().edit().putBoolean("sync_collect_story", false).apply();
                                CUtils.getPreferences().edit().putBoolean("sync_likes_story", false).apply();
                                CUtils.getPreferences().edit().putBoolean("sync_likes_book", false).apply();
                                CUtils.getPreferences().edit().putBoolean("sync_likes_pic", false).apply();
                                CUtils.getPreferences().edit().putBoolean("sync_collect_pic", false).apply();
                                CUtils.getPreferences().edit().putBoolean("sync_likes_album", false).apply();
                                CUtils.getPreferences().edit().putBoolean("is_initialized_book", false).apply();
                                // Local data is cleared before BmobUser.logOut.
                                SqlModel.clearAll(SettingsActivity.this);
                                BmobUser.logOut();
                                Toasty.success(SettingsActivity.this, getString(R.string.toast_success_logout)).show();
                                // Only the logout path sets RESULT_OK; the back icon and the back
                                // key leave the default result.
                                setResult(RESULT_OK);
                                finishActivity();
                            }
                        });
                break;
        }
    }

    @Override
    public void finishActivity() {
        finish();
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }

    @Override
    public void setTheme() {
        if (ThemeManager.getInstance(this).getLightTheme())
            setTheme(R.style.Theme_light_Translucent_Setting);
        else
            setTheme(R.style.Theme_dark_Translucent_Setting);
    }
}
