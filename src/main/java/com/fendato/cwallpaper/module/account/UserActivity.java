/*
 * Profile screen for a user: name, slogan, avatar, background, follower and following counts, and
 * two tabs in a ViewPager. UserPresenter drives it by calling setUser, setBackground,
 * setFollowState, the count setters, and one of showOwnerActions or showVisitorActions; clicks are
 * handed back to the presenter. Owner mode is recorded only through tvEdit's visibility, which the
 * background click checks before opening the camera. Results from the camera and the profile
 * editor arrive in onActivityResult. Analytics is paired in onResume and onPause, and onStop
 * cancels the presenter's pending work.
 */
package com.fendato.cwallpaper.module.account;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ImageUtils;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.AvatarView;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户主页：背景图、头像、昵称、签名、粉丝数和关注数；自己的主页可换背景、编辑资料，
 * 别人的主页可关注。下方两个 Tab：故事集（UserStoryBookFragment）和相册（UserAlbumFragment）
 */
@RequiresPresenter(UserPresenter.class)
public class UserActivity extends BaseActivity<UserPresenter> implements View.OnClickListener {

    private final String pageName = "UserActivity";

    private Toolbar toolbar;
    private ImageView ivBackground;
    private AvatarView avUserFigure;
    private TextView tvUserName;
    private TextView tvSlogan;
    private TextView tvFollowerCount;
    private TextView tvFollowCount;
    private TextView tvFollow;
    private TextView tvEdit;
    private TabLayout tabsUser;
    private ViewPager viewpagerUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivBackground = (ImageView) findViewById(R.id.iv_background);
        avUserFigure = (AvatarView) findViewById(R.id.av_user_figure);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvSlogan = (TextView) findViewById(R.id.tv_slogan);
        tvFollowerCount = (TextView) findViewById(R.id.tv_follower_count);
        tvFollowCount = (TextView) findViewById(R.id.tv_follow_count);
        tvFollow = (TextView) findViewById(R.id.tv_follow);
        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tabsUser = (TabLayout) findViewById(R.id.tabs_user);
        viewpagerUser = (ViewPager) findViewById(R.id.viewpager_user);

        onSetToolbar(toolbar);
        // The title is blanked after onSetToolbar; the header shows the user's name in tvUserName
        // instead.
        toolbar.setTitle("");
        avUserFigure.setOnClickListener(this);
        tvFollowerCount.setOnClickListener(this);
        tvFollowCount.setOnClickListener(this);
        tvFollow.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        ivBackground.setOnClickListener(this);

        viewpagerUser.setAdapter(new UserTabAdapter(this, getSupportFragmentManager()));
        // setupWithViewPager creates the tabs from the adapter's pages, so it must run before
        // setupTabs, which reads tabs 0 and 1.
        tabsUser.setupWithViewPager(viewpagerUser);
        setupTabs();
    }

    /**
     * Needs at least two tabs whose icons are set here. A missing tab or icon throws; the
     * exception is caught and logged, so the screen still opens with untinted icons.
     */
    private void setupTabs() {
        try {
            tabsUser.getTabAt(0).setIcon(R.drawable.ic_story_book);
            tabsUser.getTabAt(1).setIcon(R.drawable.ic_album);
            final int activeColor = ContextCompat.getColor(this, R.color.white);
            final int inactiveColor = ContextCompat.getColor(this, R.color.contentHint);
            // Tab 0 starts selected, so it gets the active tint and tab 1 the inactive one; after
            // that the listener swaps tints on each selection change.
            tabsUser.getTabAt(0).getIcon().setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
            tabsUser.getTabAt(1).getIcon().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
            tabsUser.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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
            CUtils.logInfo("setupTabs() " + e);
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
        // Cancelling here keeps a late response from updating views after the screen has left the
        // foreground.
        getPresenter().cancelSubscription();
    }

    public void setUser(TUser user) {
        tvUserName.setText(user.getUsername());
        tvSlogan.setText(user.getSlogan());
        // An empty or null figure URL falls back to the launcher icon.
        if (!TextUtils.isEmpty(user.getFigureUrl())) {
            Glide.with(this).load(user.getFigureUrl()).asBitmap().into(avUserFigure);
        } else {
            Glide.with(this).load(R.mipmap.ic_launcher).asBitmap().into(avUserFigure);
        }
    }

    public void setBackground(String url) {
        // SOURCE caches the downloaded original, so a later center-crop at another size can reuse
        // it instead of fetching again.
        Glide.with(this).load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .into(ivBackground);
    }

    /**
     * 自己的主页：可编辑资料、点背景更换
     */
    public void showOwnerActions() {
        // A visible tvEdit is the owner marker that onClick checks before allowing a background
        // change.
        tvEdit.setVisibility(View.VISIBLE);
        tvFollow.setVisibility(View.GONE);
    }

    /**
     * 别人的主页：可关注
     */
    public void showVisitorActions() {
        tvEdit.setVisibility(View.GONE);
        tvFollow.setVisibility(View.VISIBLE);
    }

    public void setFollowState(Boolean followed) {
        // followed is unboxed here, so a null Boolean throws NullPointerException.
        if (followed) {
            tvFollow.setText(getString(R.string.action_followed));
            tvFollow.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvFollow.setBackgroundResource(R.drawable.bg_button_press);
        } else {
            tvFollow.setText(getString(R.string.action_add_follow));
            tvFollow.setTextColor(ThemeManager.getThemeButtonColor(this));
            tvFollow.setBackgroundResource(R.drawable.bg_button_normal);
        }
    }

    public void showFollowerCount(Integer count) {
        // The count is placed before the localized suffix, e.g. 12 becomes "12" followed by
        // follower_count; a null count prints as "null".
        tvFollowerCount.setText(count + getString(R.string.follower_count));
    }

    public void showSubscriptionCount(Integer count) {
        tvFollowCount.setText(count + getString(R.string.subscription_count));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.av_user_figure:
                getPresenter().showFigure();
                break;
            case R.id.tv_follower_count:
                getPresenter().openUserList();
                break;
            case R.id.tv_follow_count:
                getPresenter().openSubList();
                break;
            case R.id.tv_follow:
                getPresenter().toggleFollow();
                break;
            case R.id.tv_edit:
                getPresenter().openPersonalInfoForResult();
                break;
            case R.id.iv_background:
                // 只有自己的主页可以更换背景：拍一张照片，存为临时文件后上传
                if (tvEdit.getVisibility() == View.VISIBLE) {
                    ImageUtils.openCamera(this, "background.jpg", "crop_background.jpg");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped for every request code.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case 432:
                // 资料已修改，重新显示当前用户
                setUser(BmobUser.getCurrentUser(TUser.class));
                break;
            case ImageUtils.REQUEST_CAMERA:
                // 照片已写入 ImageUtils 的临时文件，上传为背景
                getPresenter().uploadBackground();
                break;
            default:
                break;
        }
    }

    @Override
    public void setTheme() {
        // Picks the translucent light or dark style according to ThemeManager's light-theme flag.
        if (ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.Theme_light_Translucent_Main);
        } else {
            setTheme(R.style.Theme_dark_Translucent_Main);
        }
    }
}
