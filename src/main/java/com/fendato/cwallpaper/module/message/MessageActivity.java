/*
 * Message centre screen: a toolbar above tabs that are tied to a ViewPager, whose
 * MessageTabAdapter supplies the notice and comment lists. ButterKnife binds the view fields
 * before they are used, analytics page timing starts in onResume and ends in onPause, and the
 * theme follows the light or dark setting from ThemeManager.
 */
package com.fendato.cwallpaper.module.message;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.umeng.analytics.MobclickAgent;

public class MessageActivity extends BaseActivity {
    private final String pageName = "MessageActivity";
    @BindView(R.id.viewpager_message)
    ViewPager mViewPager;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabs_message)
    TabLayout tabMessage;

    public MessageActivity() {
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // Must run before onSetToolbar and setupViewPager, which use the bound fields.
        ButterKnife.bind(this);
        onSetToolbar(toolbar);
        setupViewPager();
        // The title is set after onSetToolbar has taken the toolbar.
        toolbar.setTitle(getString(R.string.toolbar_title_message));
    }

    private void setupViewPager(){
        MessageTabAdapter mAdapter = new MessageTabAdapter(getSupportFragmentManager(),this);
        mViewPager.setAdapter(mAdapter);
        tabMessage.setupWithViewPager(mViewPager);
        // With only two pages, a limit of 2 keeps both fragments alive once they are created.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    @Override public void finishActivity() {
        finish();
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling runs first, then finish is called with the exit animation as
        // the closing transition.
        finishActivity();
    }

    @Override
    public void setTheme() {
        if (ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.Theme_light_Translucent_Common);
        } else {
            setTheme(R.style.Theme_dark_Translucent_Common);
        }
    }
}
