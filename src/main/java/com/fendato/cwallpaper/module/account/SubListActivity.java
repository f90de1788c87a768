/*
 * Hosts the follow screen: a toolbar above a tab bar and a view pager with three list pages, for
 * followed users, story books and albums. After binding its views it installs the pager adapter
 * and links the tabs to the pager. It then gives each tab an icon, tinted white when selected and
 * the hint color otherwise. It also picks a light or dark translucent theme and reports analytics
 * page events.
 */
package com.fendato.cwallpaper.module.account;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 关注列表界面
 */
public class SubListActivity extends BaseActivity {
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.tabs_user)
    TabLayout tabUser;

    @BindView(R.id.viewpager_user)
    ViewPager mViewPager;



    private final String tag = "SubListActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_list);
        // Binding must come before any use of toolbar, tabUser or mViewPager, because those fields
        // are null until this call.
        ButterKnife.bind(this);

        onSetToolbar(toolbar);
        // The pager is set up before the tabs are styled because setupWithViewPager creates the
        // tabs that getTabAt reads; in the other order those lookups would find no tabs.
        setupViewPager();
        setupTabs();
        toolbar.setTitle(getString(R.string.toolbar_title_follow));
    }

    private void setupTabs() {
        try {
            // The icons follow the adapter's page order: 0 is users, 1 is story books, 2 is
            // albums.
            tabUser.getTabAt(0).setIcon(R.drawable.ic_account);
            tabUser.getTabAt(1).setIcon(R.drawable.ic_story_book);
            tabUser.getTabAt(2).setIcon(R.drawable.ic_album);

            final int activeColor = ContextCompat.getColor(this, R.color.white);
            final int inactiveColor = ContextCompat.getColor(this, R.color.contentHint);
            // Tab 0 starts white to match the pager opening on page 0; the listener below recolors
            // icons on later selection changes.
            tabUser.getTabAt(0).getIcon().setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
            tabUser.getTabAt(1).getIcon().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
            tabUser.getTabAt(2).getIcon().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);

            tabUser.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    tab.getIcon().setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    tab.getIcon().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception e) {
            // Any failure while styling the tabs is only logged; the screen still opens with
            // whatever icons were set before the failure.
            CUtils.logInfo("setUpTab() " +  e);
        }
    }

    private void setupViewPager() {
        SubTabAdapter mSubTabAdapter = new SubTabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSubTabAdapter);
        tabUser.setupWithViewPager(mViewPager);
        // With three pages, a limit of 3 keeps every page alive, so leaving a tab does not destroy
        // its list.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    @Override
    public void setTheme() {
        // Chosen from the theme manager's light setting: the light translucent style when it is
        // set, the dark one otherwise.
        if(ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.Theme_light_Translucent_Common);
        }else {
            setTheme(R.style.Theme_dark_Translucent_Common);
        }
    }
}
