/*
 * Hosts the app's main screen: a sliding root menu whose drawer list either swaps fragments inside
 * the content container or launches other screens through MainPresenter. The menu header shows the
 * avatar, user name, certification badge and follow counts. The presenter fills those counts and
 * the message badge by calling back into the public setters at the end of the class. Two fields
 * carry the navigation state: selectedPosition and currentFragment, which is the fragment found by
 * its class simple name as tag. Both are saved to the Bundle and restored in initViews. Follow
 * counts load lazily the first time the menu is opened, and every onResume refreshes them after
 * that.
 */
package com.fendato.cwallpaper.module.main;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobUser;

import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.module.about.AboutActivity;
import com.fendato.cwallpaper.module.album.MyAlbumFragment;
import com.fendato.cwallpaper.module.collection.CollectionFragment;
import com.fendato.cwallpaper.module.common.DownloadManagerActivity;
import com.fendato.cwallpaper.module.common.RestartActivity;
import com.fendato.cwallpaper.module.main.nav.DrawerAdapter;
import com.fendato.cwallpaper.module.main.nav.DrawerItem;
import com.fendato.cwallpaper.module.main.nav.SimpleItem;
import com.fendato.cwallpaper.module.main.nav.SpaceItem;
import com.fendato.cwallpaper.module.message.MessageActivity;
import com.fendato.cwallpaper.module.recommend.RecommendFragment;
import com.fendato.cwallpaper.module.setting.SettingsActivity;
import com.fendato.cwallpaper.module.story.MyBookFragment;
import com.fendato.cwallpaper.module.subscribe.SubscribeFragment;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.BadgeActionProvider;
import com.fendato.cwallpaper.widget.SlidingRootNav.SlidingRootNav;
import com.fendato.cwallpaper.widget.SlidingRootNav.SlidingRootNavBuilder;
import com.fendato.cwallpaper.widget.SlidingRootNav.callback.DragStateListener;
import com.fendato.cwallpaper.widget.ViewTooltip;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

/**
 * Forwards clicks and lifecycle events to the presenter through getPresenter(), and the presenter
 * writes results back through setMessageIconVisible, setFollowCount and setFollowerCount.
 */
@RequiresPresenter(MainPresenter.class)
public class MainActivity extends BaseActivity<MainPresenter> implements View.OnClickListener,DrawerAdapter.OnItemSelectedListener {
    @BindView(R.id.container_main)
    FrameLayout containerMain;
    @BindView(R.id.shadow_main)
    View shadowMain;
    private RelativeLayout followLayout;
    private RelativeLayout followerLayout;
    private TextView followCountView;
    private TextView followerCountView;
    private TextView userNameView;
    private AvatarView avatarView;

    /**
     * These values index both the drawer adapter list and the navTitles/navIcons arrays, so those
     * resource arrays need entries at every index up to 9. Index 5 is taken by the SpaceItem in
     * the adapter, which is why no constant uses 5.
     */
    private static final int POS_DASHBOARD = 0;
    private static final int POS_ACCOUNT = 1;
    private static final int POS_MY_ALBUM = 2;
    private static final int POS_MY_STORY = 3;
    private static final int POS_COLLECTION = 4;
    private static final int POS_DOWNLOAD_MANAGER = 6;
    private static final int POS_CHANGE_THEME = 7;
    private static final int POS_SETTINGS = 8;
    private static final int POS_ABOUT = 9;
    private SlidingRootNav slidingRootNav;
    private String[] navTitles;
    private Drawable[] navIcons;
    private DrawerAdapter drawerAdapter;
    private BadgeActionProvider badgeProvider;
    private FragmentManager fragmentManager;
    /**
     * Reused field: switchFragment and clearFragments each begin a fresh transaction here and
     * commit it before returning.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * The fragment currently shown in container_main. It is null after clearFragments until the
     * next switch.
     */
    private Fragment currentFragment;
    private TextView certView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        fragmentManager = getSupportFragmentManager();
        // initViews must run before the intro, because showToolbarIntro anchors its tooltip to
        // followLayout, which initViews looks up.
        initViews(savedInstanceState);

        // Once the flag is written as true, nothing in this class resets it, so the tooltip
        // appears only on the first launch.
        if (!CUtils.getPreferences().getBoolean("intro_toolbar", false)) {
            showToolbarIntro();
            CUtils.getPreferences().edit().putBoolean("intro_toolbar", true).apply();
        }

        // 设置Glide缓存
        Glide.get(this).setMemoryCategory(MemoryCategory.HIGH);
    }

    private void showToolbarIntro() {
        ViewTooltip.on(followLayout)
                .position(ViewTooltip.Position.BOTTOM)
                .autoHide(true, 3000)
                .text(getString(R.string.hint_click_to_top))
                .clickToHide(true)
                .show();
    }

    @Override
    public void setTheme() {
        // The same ThemeManager flag also picks the drawer title array in getNavTitles, and
        // POS_CHANGE_THEME inverts it.
        if (ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.TuringTheme_light_Main);
        } else {
            setTheme(R.style.TuringTheme_dark_Main);
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // 重新清点未读信息
        if (Utils.isLoggedIn()) {
            // onStop clears every presenter subscription, so the unread-message watch is restarted
            // here. Follow counts are handled separately by onResume.
            getPresenter().subscribeUnreadMessages();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Runs on every resume, because login or profile changes made in another activity show up
        // here only through this refresh.
        updateUserInfo();

        if (Utils.isLoggedIn()) {
            updateFollowVisibility();
            // countsLoaded becomes true only after the menu has first been opened while logged in
            // (see onDragEnd). Before that, resuming skips the count queries, and after that,
            // every resume reloads them.
            if (countsLoaded == true) {
                getPresenter().loadUserCounts();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the unread-message watch and any pending count queries, so no callback reaches
        // the activity while it is stopped.
        getPresenter().cancelSubscription();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // On recreation, fragments re-attached during super.onCreate arrive here. The first one
        // becomes current as a fallback, and initViews later replaces it with the fragment whose
        // tag was saved.
        if (currentFragment == null) {
            currentFragment = fragment;
        }
    }

    private void updateUserInfo() {
        if (Utils.isLoggedIn()) {
            // An empty or missing figureUrl makes loadAvatar fall back to the launcher icon.
            loadAvatar((String) BmobUser.getObjectByKey("figureUrl"));
            setUserName(BmobUser.getCurrentUser().getUsername());
        } else {
            loadAvatar((String) null);
            setUserName(getString(R.string.hint_login));
        }
    }

    private void initViews(Bundle savedInstanceState) {
        // 设置点击事件，用于关闭SlidingRootNav
        shadowMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!slidingRootNav.isMenuHidden()) {
                    slidingRootNav.closeMenu();
                }
            }
        });

        // 创建SlidingRootNav
        slidingRootNav = new SlidingRootNavBuilder(this)
                .withSavedState(savedInstanceState)
                .withMenuLayout(R.layout.nav_main_drawer)
                .addDragStateListener(new DragStateListener() {
                    @Override
                    public void onDragStart() {
                    }

                    @Override
                    public void onDragEnd(boolean isMenuOpened) {
                        CUtils.log("onDragEnd()");
                        // On the first open while logged in, counts are fetched and countsLoaded
                        // is set. From then on this branch no longer fetches them, and onResume
                        // handles refreshes.
                        if (isMenuOpened) {
                            // 开启阴影
                            if (countsLoaded == false && Utils.isLoggedIn()) {
                                getPresenter().loadUserCounts();
                                countsLoaded = true;
                            }
                            shadowMain.setVisibility(View.VISIBLE);
                            // 侧滑状态栏
                            if (Build.VERSION.SDK_INT >= 23) {
                                // The light status bar flag exists from API 23 on. The closed
                                // branch sets SYSTEM_UI_FLAG_VISIBLE, which is 0, and that clears
                                // it again.
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            }
                        } else {
                            // 隐藏阴影
                            shadowMain.setVisibility(View.GONE);
                            // 白色状态栏
                            if (Build.VERSION.SDK_INT >= 23) {
                                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                            }
                        }
                    }
                })
                .inject();

        // 设置每个Item里的内容
        navTitles = getNavTitles();
        navIcons = getNavIcons();

        // List order must match the POS constants: the SpaceItem sits at index 5, so the last four
        // items land at indices 6 to 9. Dashboard starts highlighted.
        drawerAdapter = new DrawerAdapter(Arrays.asList(
                createDrawerItem(POS_DASHBOARD).setSelected(true),
                createDrawerItem(POS_ACCOUNT),
                createDrawerItem(POS_MY_ALBUM),
                createDrawerItem(POS_MY_STORY),
                createDrawerItem(POS_COLLECTION),
                new SpaceItem(20),
                createDrawerItem(POS_DOWNLOAD_MANAGER),
                createDrawerItem(POS_CHANGE_THEME),
                createDrawerItem(POS_SETTINGS),
                createDrawerItem(POS_ABOUT)
        ));
        drawerAdapter.setOnItemSelectedListener(this);

        RecyclerView list = (RecyclerView) this.findViewById(R.id.list_nav_main);

        list.setNestedScrollingEnabled(false);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(drawerAdapter);

        avatarView = (AvatarView) this.findViewById(R.id.iv_user_image);
        userNameView = (TextView) this.findViewById(R.id.tv_user_name);
        followLayout = (RelativeLayout) this.findViewById(R.id.follow_layout);
        followerLayout = (RelativeLayout) this.findViewById(R.id.follower_layout);
        certView = (TextView) this.findViewById(R.id.tv_cert);
        followerCountView = (TextView) this.findViewById(R.id.tv_follower_count);
        followCountView = (TextView) this.findViewById(R.id.tv_follow_count);
        avatarView.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        followerLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);

        if (savedInstanceState == null) {
            // selectedPosition starts at 100, a value no item has, so onItemSelected does not skip
            // this first selection of the dashboard.
            drawerAdapter.select(POS_DASHBOARD);
        } else {
            // Because selectedPosition already equals the restored value, onItemSelected ignores
            // this position. The fragment found by its saved tag stays on screen instead of a new
            // instance being built.
            selectedPosition = savedInstanceState.getInt("position");
            Fragment shownFragment = fragmentManager.findFragmentByTag(savedInstanceState.getString("current"));
            if (shownFragment != null) {
                currentFragment = shownFragment;
            }
            drawerAdapter.select(selectedPosition);
        }
    }

    /**
     * Called only when logged in. This is the one place the follow layouts are made visible, and
     * the 896 result branch in onActivityResult hides them again.
     */
    private void updateFollowVisibility() {
        TUser currentTUser = BmobUser.getCurrentUser(TUser.class);
        if (currentTUser.getCertification() == true) {
            certView.setVisibility(View.VISIBLE);
        } else {
            certView.setVisibility(View.GONE);
        }
        followerLayout.setVisibility(View.VISIBLE);
        followLayout.setVisibility(View.VISIBLE);
    }

    /**
     * title_color resolves to a resource id per theme, so unselected items follow the light or
     * dark style, while the selected state always uses colorAccent. The position must be a valid
     * index into both arrays.
     */
    private DrawerItem createDrawerItem(int position) {
        // 获取侧滑栏跟随主题深浅色的颜色Id
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.title_color, tv, true);

        return new SimpleItem(navIcons[position], navTitles[position])
                .setIconColor(resolveColor(tv.resourceId))
                .setTextColor(resolveColor(tv.resourceId))
                .setSelectedIconColor(resolveColor(R.color.colorAccent))
                .setSelectedTextColor(resolveColor(R.color.colorAccent));
    }

    @ColorInt
    private int resolveColor(@ColorRes int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }

    public void loadAvatar(String avatarUrl) {
        // A null or empty URL loads the launcher icon instead, so a previous user's avatar never
        // lingers.
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(this)
                    .load(avatarUrl)
                    .crossFade()
                    .centerCrop()
                    .into(avatarView);
        } else {
            Glide.with(this)
                    .load(R.mipmap.ic_launcher)
                    .into(avatarView);
        }
    }

    public void setUserName(String userName) {
        // A null or empty name is ignored, keeping whatever text the view already shows.
        if (!TextUtils.isEmpty(userName)) {
            userNameView.setText(userName);
        }
    }

    /**
     * 100 acts as "nothing selected". clearFragments resets to it so that re-selecting the
     * dashboard is not skipped.
     */
    private int selectedPosition = 100;

    /**
     * Each fragment is added with its class simple name as tag, so a later switch shows the
     * existing instance rather than creating another. Hidden fragments are never removed here,
     * which keeps their state. Example: with RecommendFragment current, picking the album adds
     * "MyAlbumFragment" and hides Recommend. Picking the dashboard again finds the
     * "RecommendFragment" tag, shows it and hides the album. newInstance needs a public
     * no-argument constructor. If it throws, the exception is printed, nothing is committed and
     * currentFragment is unchanged.
     */
    private void switchFragment(Class clazz) {
        // 如果准备切换的Fragment不是当前Fragment
        if (currentFragment == null ||
                !currentFragment.getClass().getSimpleName().equals(clazz.getSimpleName())) {
            fragmentTransaction = fragmentManager.beginTransaction();
            try {
                Fragment fragment = fragmentManager.findFragmentByTag(clazz.getSimpleName());
                if (fragment != null) {
                    fragmentTransaction.show(fragment);
                    if (currentFragment != null) {
                        fragmentTransaction.hide(currentFragment);
                    }
                    currentFragment = fragment;
                } else {
                    fragment = (Fragment) clazz.newInstance();
                    fragmentTransaction.add(R.id.container_main, fragment, clazz.getSimpleName());
                    if (currentFragment != null) {
                        fragmentTransaction.hide(currentFragment);
                    }
                    currentFragment = fragment;
                }
                fragmentTransaction.commit();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu, then returns to the dashboard from any other page, and
        // only then moves the task to the background.
        if (!slidingRootNav.isMenuHidden()) {
            slidingRootNav.closeMenu();
            return;
        }

        if (selectedPosition != POS_DASHBOARD) {
            // 假如当前的Fragment不是首页，直接切换到首页，代替退出动作
            drawerAdapter.select(POS_DASHBOARD);
            return;
        }

        // The task goes to the background instead of finishing, so the activity and its hidden
        // fragments stay alive for the next return.
        moveTaskToBack(true); // 转到后台，而不是finish.
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled. For action_message this only clears the badge;
        // opening the message screen is done by the badge provider's listener in
        // onCreateOptionsMenu.
        switch (item.getItemId()) {
            case android.R.id.home:
                slidingRootNav.openMenu();// 打开SlidingRootNav

                break;
            case R.id.action_search: // 搜索
                getPresenter().openSearch();
                break;
            case R.id.action_message: // 消息
                setMessageIconVisible(false); // 先消去徽章数据
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);

        // 设置MessageUI徽章状态按钮
        MenuItem itemMessage = menu.findItem(R.id.action_message);
        // badgeProvider is assigned only here, so setMessageIconVisible relies on the menu having
        // been created first.
        badgeProvider = (BadgeActionProvider) MenuItemCompat.getActionProvider(itemMessage);
        badgeProvider.setOnClickListener(0, new BadgeActionProvider.OnClickListener() {
            @Override
            public void onClick(int viewId) {
                // The message screen opens only when checkLogin passes.
                if (Utils.checkLogin(MainActivity.this)) {
                    getPresenter().startActivity(MessageActivity.class);
                }
            }
        });

        return true;
    }

    private String[] getNavTitles() {
        if (ThemeManager.getInstance(this).getLightTheme()) {
            return getResources().getStringArray(R.array.nav_titles_light);
        } else {
            return getResources().getStringArray(R.array.nav_titles_dark);
        }
    }

    private Drawable[] getNavIcons() {
        // Entries whose resource id resolves to 0 stay null in the result. The TypedArray is
        // recycled once all ids are read.
        TypedArray ta = getResources().obtainTypedArray(R.array.ld_navIcons);
        Drawable[] icons = new Drawable[ta.length()];
        for (int i = 0; i < ta.length(); i++) {
            int id = ta.getResourceId(i, 0);
            if (id != 0) {
                icons[i] = ContextCompat.getDrawable(this, id);
            }
        }
        ta.recycle();
        return icons;
    }

    @Override
    public void onItemSelected(int position) {
        // Re-selecting the current position does nothing. Fragment items update selectedPosition
        // only when the login check passes, so a failed check keeps the old page and the same item
        // can be tried again. Activity items never update it, which leaves the current page in
        // place.
        if (selectedPosition != position) {
            switch (position) {
                case POS_DASHBOARD:
                {
                    switchFragment(RecommendFragment.class);
                    selectedPosition = position;
                    slidingRootNav.closeMenu();
                }
                break;
                case POS_ACCOUNT:
                {
                    // 我的订阅
                    if (Utils.checkLogin(this)) {
                        switchFragment(SubscribeFragment.class);
                        selectedPosition = position;
                    }
                    slidingRootNav.closeMenu();
                }
                break;
                case POS_MY_ALBUM: // 我的专辑
                {
                    if (Utils.checkLogin(this)) {
                        switchFragment(MyAlbumFragment.class);
                        selectedPosition = position;
                    }
                    slidingRootNav.closeMenu();

                }
                break;
                case POS_MY_STORY: // 我的故事
                {
                    if (Utils.checkLogin(this)) {
                        switchFragment(MyBookFragment.class);
                        selectedPosition = position;
                    }
                    slidingRootNav.closeMenu();

                }
                break;
                case POS_COLLECTION: // 收藏夹
                {
                    if (Utils.checkLogin(this)) {
                        switchFragment(CollectionFragment.class);
                        selectedPosition = position;
                    }
                    slidingRootNav.closeMenu();

                }
                break;
                case POS_DOWNLOAD_MANAGER: // 下载管理
                {
                    if (Utils.checkLogin(this)) {
                        getPresenter().startActivity(DownloadManagerActivity.class);
                    }
                    slidingRootNav.closeMenu();
                }
                break;
                case POS_CHANGE_THEME: // 切换主题
                {
                    // 将主题的标志盲位取反，然后写入本地，供该工具类来调用
                    ThemeManager.getInstance(this).setLightTheme(this, !ThemeManager.getInstance(this).getLightTheme());
                    restartApp();
                }
                break;
                case POS_SETTINGS: // 设置
                {
                    // Request code 896 is the one onActivityResult matches to hide the user views
                    // and clear the per-user fragments.
                    getPresenter().startActivityForResult(SettingsActivity.class, 896);
                }
                break;
                case POS_ABOUT: // 关于
                {
                    getPresenter().startActivity(AboutActivity.class);
                }
            }
        }
    }

    private void restartApp() {
        // Starts RestartActivity, fades this screen out with no enter animation, and finishes this
        // instance.
        startActivity(new Intent(this, RestartActivity.class));
        overridePendingTransition(0, android.R.anim.fade_out);
        finish();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved tag is the class simple name set in switchFragment, which is what initViews
        // looks up on restore.
        outState.putInt("position", selectedPosition);
        if (currentFragment != null) {
            outState.putString("current", currentFragment.getTag());
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the name and tapping the avatar both go to openProfile. There the presenter
        // picks the profile or the login screen (request 134).
        switch (v.getId()) {
            case R.id.follow_layout:
                getPresenter().openSubList();
                break;
            case R.id.follower_layout:
                getPresenter().openUserList();
                break;
            case R.id.tv_user_name:
                getPresenter().openProfile();
                break;
            case R.id.iv_user_image:
                getPresenter().openProfile();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 重启其他Fragment，刷新界面
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 134:
                    updateUserInfo(); // 成功时，变更头像
                    getPresenter().showSuccessToast(R.string.hint_sign_successful);
                    // 登陆成功——刷新首页
                    if (fragmentManager.findFragmentByTag(RecommendFragment.class.getSimpleName()) != null) {
                        ((RecommendFragment) fragmentManager.findFragmentByTag(RecommendFragment.class.getSimpleName())).refreshSpecificPage();
                    }
                    break;
                case 896:
                    // Hides the header views that updateFollowVisibility showed for the logged-in
                    // user.
                    followerLayout.setVisibility(View.GONE);
                    followLayout.setVisibility(View.GONE);
                    certView.setVisibility(View.GONE);

                    clearFragments(); // 销毁个人关联的Fragment
                    break;
            }
        }

    }

    private void clearFragments() {
        // RecommendFragment is kept and refreshed, while the four per-user fragments are removed
        // in one transaction. currentFragment is then set to null and selectedPosition reset to
        // 100. The dashboard select therefore passes the check in onItemSelected, and
        // switchFragment finds Recommend by its tag and shows it.
        fragmentTransaction = fragmentManager.beginTransaction();
        if (fragmentManager.findFragmentByTag(RecommendFragment.class.getSimpleName()) != null) {
            ((RecommendFragment) fragmentManager.findFragmentByTag(RecommendFragment.class.getSimpleName())).refreshSpecificPage(); // 推荐页不用销消毁，只需要刷新
        }
        if (fragmentManager.findFragmentByTag(SubscribeFragment.class.getSimpleName()) != null) {
            CUtils.log("销毁 SubscribeFragment");
            fragmentTransaction.remove(fragmentManager.findFragmentByTag(SubscribeFragment.class.getSimpleName()));
        }
        if (fragmentManager.findFragmentByTag(MyAlbumFragment.class.getSimpleName()) != null) {
            CUtils.log("销毁 MyAlbumFragment");
            fragmentTransaction.remove(fragmentManager.findFragmentByTag(MyAlbumFragment.class.getSimpleName()));
        }
        if (fragmentManager.findFragmentByTag(MyBookFragment.class.getSimpleName()) != null) {
            CUtils.log("销毁 MyBookFragment");
            fragmentTransaction.remove(fragmentManager.findFragmentByTag(MyBookFragment.class.getSimpleName()));
        }
        if (fragmentManager.findFragmentByTag(CollectionFragment.class.getSimpleName()) != null) {
            CUtils.log("销毁 CollectionFragment");
            fragmentTransaction.remove(fragmentManager.findFragmentByTag(CollectionFragment.class.getSimpleName()));
        }
        fragmentTransaction.commit();
        currentFragment = null;
        selectedPosition = 100;

        drawerAdapter.select(POS_DASHBOARD);
    }

    /**
     * False until the first menu open while logged in, and nothing in this class sets it back to
     * false.
     */
    private boolean countsLoaded;

    public void setMessageIconVisible(boolean visible) {
        badgeProvider.setMessageIconVisible(visible);
    }

    /**
     * Concatenating with "" turns the Integer into text, for example 12 becomes "12".
     */
    public void setFollowCount(Integer count) {
        followCountView.setText("" + count);
    }

    public void setFollowerCount(Integer count) {
        followerCountView.setText("" + count);
    }
}
