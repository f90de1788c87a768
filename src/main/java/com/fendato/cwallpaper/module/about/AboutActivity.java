/*
 * Shows the installed version name on the about screen and lets the user check for a newer
 * release. onCreate binds the views, reads versionName from the package manager and formats it
 * into the about_version string. The button hands the check to UpdateAppUtils, whose callback
 * either opens the update dialog or shows a "latest version" toast. onResume and onPause report
 * page start and end to analytics under the fixed pageName.
 */
package com.fendato.cwallpaper.module.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.model.bean.AppVersionInfo;
import com.fendato.cwallpaper.utils.UpdateAppUtils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.widget.Toasty;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于：应用版本号，按钮检查更新
 */
public class AboutActivity extends BaseActivity {
    /**
     * Page key sent to analytics; onResume and onPause must pass the same value so each start
     * pairs with an end.
     */
    private final String pageName = "AboutActivity";

    @BindView(R.id.toolbar_about)
    Toolbar mToolbarAbout;
    @BindView(R.id.btn_about)
    Button mBtnAbout;
    @BindView(R.id.tv_about_version)
    TextView mTvAboutVersion;
    @BindView(R.id.iv_background)
    ImageView mIvBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must follow setContentView so the @BindView fields resolve against the inflated
        // layout, and must come before any use of those fields.
        ButterKnife.bind(this);
        onSetToolbar(mToolbarAbout);

        // Stays empty if the package lookup fails, so the label still renders with a blank version
        // instead of crashing.
        String versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mTvAboutVersion.setText(getString(R.string.about_version, versionName));
    }

    /**
     * 检查更新
     */
    @OnClick(R.id.btn_about)
    public void onClick() {
        UpdateAppUtils.checkUpdate(new UpdateAppUtils.UpdateCallback() {
            @Override
            public void onUpdateAvailable(AppVersionInfo info) {
                DialogUtils.showUpdateDialog(AboutActivity.this, info, false);
            }

            @Override
            public void onLatestVersion() {
                Toasty.info(AboutActivity.this, getString(R.string.about_latest_version)).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
