/*
 * Runs the main screen: a toolbar, tabs, a view pager, a navigation drawer and a floating button,
 * entered through a circular reveal. Another activity opens it with startRevealActivity, passing a
 * start point that setupRevealBackground hands to RevealBackgroundView on the first pre-draw. The
 * view reports back through onStateChanged, which keeps the tabs hidden until state 2 and then
 * slides them in. The presenter reaches the views through the public getters and the public
 * mListNavMenu field, and scrolls to a position when the fab is tapped or a result arrives under
 * request code 100.
 */
package com.fendato.cwallpaper.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.presenter.activityPresenter.MainActivityPresenter;
import com.fendato.cwallpaper.utils.CSnack;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.widget.RevealBackgroundView;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.widget.EasyRecyclerView.EasyRecyclerView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

@RequiresPresenter(MainActivityPresenter.class)
public class MainActivity extends BaseActivity<MainActivityPresenter> implements RevealBackgroundView.OnStateChangeListener {
    @BindView(R.id.toolbar_main)
    Toolbar mToolbarMain;
    @BindView(R.id.tabs_main)
    TabLayout mTabsMain;
    @BindView(R.id.viewpager_main)
    ViewPager mViewpagerMain;
    @BindView(R.id.coordinatorlayout_main)
    CoordinatorLayout mCoordinatorlayoutMain;
    @BindView(R.id.drawerlayout)
    DrawerLayout mDrawerlayout;
    @BindView(R.id.appbarlayout_main)
    AppBarLayout mAppbarlayoutMain;
    /**
     * Public so code outside this class can reach the navigation list directly; onCreate hides its
     * vertical scroll bar.
     */
    @BindView(R.id.list_nav_menu)
    public EasyRecyclerView mListNavMenu;
    @BindView(R.id.fab_main)
    FloatingActionButton mFabMain;


    @BindView(R.id.vRevealBackground)
    RevealBackgroundView vRevealBackground;
    /**
     * A single static decelerating curve, shared by the slide and the fade in animateTabsIn.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();


    //实现双击返回操作
    private long lastBackPressTime = 0;

    /**
     * The int[] goes under "reveal_start_location", the same key setupRevealBackground reads, so
     * the two must change together.
     */
    public static void startRevealActivity(int[] revealStartLocation, Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("reveal_start_location", revealStartLocation);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind below, because the binding looks up
        // every bound field's view in this layout.
        setContentView(R.layout.activity_main);
        //注册几个友盟服务
         PushAgent.getInstance(this).onAppStart();

        //设置butterknife
        ButterKnife.bind(this);

        //设置toolbar
        setSupportActionBar(mToolbarMain);
        // Relies on setSupportActionBar having run just above; without it getSupportActionBar has
        // no toolbar to return.
        setupActionBar();

        //设置动画效果
        setupRevealBackground(savedInstanceState);
        //设置悬浮按钮
        setupFloatingButton();

        //隐藏recyclerview的滚动条
        mListNavMenu.getRecyclerView().setVerticalScrollBarEnabled(false);

    }

    private void setupRevealBackground(Bundle savedInstanceState) {
        vRevealBackground.setFillPaintColor(ContextCompat.getColor(this, R.color.colorPrimary));
        //过渡动画成功后的回调
        vRevealBackground.setOnStateChangeListener(this);
        // A null bundle means a fresh launch, so the reveal plays from the passed point. On
        // re-creation, such as after rotation, the background is shown at once instead of
        // replaying.
        if (savedInstanceState == null) {
            final int[] startLocation = getIntent().getIntArrayExtra("reveal_start_location");
            // Starting in onPreDraw waits until the view has been measured. The listener removes
            // itself first so the animation starts only once, and returning true lets that frame
            // draw.
            vRevealBackground.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    vRevealBackground.getViewTreeObserver().removeOnPreDrawListener(this);
                    vRevealBackground.startAnimation(startLocation);
                    return true;
                }
            });
        } else {
            vRevealBackground.showImmediately();
        }

    }

    /**
     * Puts the menu icon in the home slot, which onOptionsItemSelected maps to opening the drawer,
     * and hides the title text.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.mipmap.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    public TabLayout getTabsMain() {
        return mTabsMain;
    }

    public ViewPager getViewpagerMain() {
        return mViewpagerMain;
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerlayout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    /**
     * The fab starts hidden. The listener hides it again whenever the app bar is fully expanded
     * (offset 0), while showing it is left to showFab. For example, at offset -120 the fab keeps
     * its state; once scrolled back to 0 it hides.
     */
    public void setupFloatingButton() {
        mFabMain.hide();
        mAppbarlayoutMain.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if(verticalOffset ==0&&mFabMain.isShown()){
                    mFabMain.hide();
                }
            }
        });
    }

    public void showFab() {
        // Checking isShown keeps an already visible fab from being told to show again.
        if(!mFabMain.isShown()){
            mFabMain.show();
        }
    }

    public void hideFab() {
        if(mFabMain.isShown()){
            mFabMain.hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the two ids handled here; any other id takes whatever super returns.
        boolean handle = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerlayout.openDrawer(Gravity.START);
                break;
            case R.id.action_more:
                showMoreMenu();
                break;
            default:
                handle = super.onOptionsItemSelected(item);
        }
        return handle;
    }


    public void showMoreMenu() {
        new MaterialDialog.Builder(this)
                .items(R.array.action_more)
                .titleColorRes(R.color.colorPrimary)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // Positions 0, 1 and 2 follow the order of R.array.action_more, so
                        // reordering that array means changing these cases. Any other position
                        // does nothing.
                        switch (position) {
                            case 0:
                                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                                break;
                            case 1:
                                startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
                                break;
                            case 2:
                                startActivity(new Intent(MainActivity.this, AboutActivity.class));
                                break;
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with returned data scrolls. A missing "position" extra falls back
        // to 0, the first item.
        if (requestCode == 100 && data != null) {
            int curPos = data.getIntExtra("position", 0);
            getPresenter().scrollToPosition(curPos);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer swallows the back press, so leaving the screen needs the drawer closed
        // first.
        if (mDrawerlayout.isDrawerOpen(Gravity.START))
            mDrawerlayout.closeDrawer(Gravity.START);
        else
            handleBackPress();
    }

    private void handleBackPress() {
        // Example: lastBackPressTime starts at 0, so a press at 10000 ms gives a difference above
        // 2000; that shows the hint and stores 10000. A press at 11500 (difference 1500) finishes.
        // A press at 12500 (difference 2500) shows the hint again and restarts the window. A
        // difference of exactly 2000 finishes.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            CSnack.showSnackbar(mCoordinatorlayoutMain, R.string.hint_exit);
            lastBackPressTime = System.currentTimeMillis();
        } else
            finish();
    }

    public void showSnackbar(String msg){
        CSnack.showSnackbar(mCoordinatorlayoutMain,msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // After super, stores false under "isOpening" in the "Status" preferences.
        super.onDestroy();
        //记录当前页状态
        CUtils.putPreference("Status", "isOpening", false);
    }
    @OnClick(R.id.fab_main)
    public void onClick() {
        // Asks the presenter to scroll to position 0. The null check skips this once the bound
        // fields have been cleared.
        if(mViewpagerMain!=null)
            getPresenter().scrollToPosition(0);
    }

    @Override
    public void onStateChanged(int state) {
        // 2: reveal animation finished
        if (2 == state) {
            // The tabs have to be VISIBLE before animateTabsIn, which sets them off-place and
            // transparent and then animates them back.
            mTabsMain.setVisibility(View.VISIBLE);
            animateTabsIn();
        } else {
            mTabsMain.setVisibility(View.INVISIBLE);
        }
    }

    private void animateTabsIn() {
        int tabsTranslation = mTabsMain.getHeight();
        // The offset equals the tab height, so the tabs start one full height above their place.
        // For example, 48-pixel tabs start at -48 and slide to 0.
        mTabsMain.setTranslationY(-tabsTranslation);
        mTabsMain.animate()
                .translationY(0)
                .setDuration(300)
                .setStartDelay(300)
                .setInterpolator(interpolator);
        mTabsMain.setAlpha(0f);
        // Both animate() calls return the view's one ViewPropertyAnimator, so the fade joins the
        // slide. Each waits 300 ms, then both run together for 300 ms.
        mTabsMain.animate()
                .alpha(1)
                .setDuration(300)
                .setStartDelay(300)
                .setInterpolator(interpolator);

    }
}
