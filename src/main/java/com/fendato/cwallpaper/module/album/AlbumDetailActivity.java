/*
 * Shows one picture album as a collapsing header (title, description, publisher, counts) above a
 * list of the album's pictures, with each row built by AlbumPicsViewHolder. The public methods
 * showAlbum, showStats, updateFollowButton and updateLikeIcon fill or refresh that header. User
 * actions go the other way: header clicks and the overflow popup call AlbumDetailPresenter
 * actions, and like, follow and report first pass Utils.checkLogin. The isOwner flag is set in
 * showAlbum and decides whether the follow button is hidden and which popup menu is inflated, so
 * the menu only reflects ownership once showAlbum has run. Outstanding presenter requests are
 * cancelled in onStop.
 */
package com.fendato.cwallpaper.module.album;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.BmobUser;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.AlbumPics;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

@RequiresPresenter(AlbumDetailPresenter.class)
public class AlbumDetailActivity extends ListActivity<AlbumDetailPresenter, AlbumPics> {

    /**
     * Passed to both MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so each start
     * and end pair uses the same key.
     */
    private final String pageName = "AlbumDetailActivity";
    /**
     * Matched in onActivityResult; a RESULT_OK result with this code hands the returned Intent to
     * the presenter's loadFromIntent.
     */
    private static final int REQUEST_CODE_SELECT_ALBUM = 479;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.av_user_figure_small)
    AvatarView avUserFigureSmall;
    @BindView(R.id.tv_user_name_small)
    TextView tvUserNameSmall;
    @BindView(R.id.profile_layout)
    RelativeLayout profileLayout;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_album_title)
    TextView tvAlbumTitle;
    @BindView(R.id.tv_album_detail)
    TextView tvAlbumDetail;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.av_user_figure)
    AvatarView avUserFigure;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_publish_time)
    TextView tvPublishTime;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.appbarlayout_album)
    AppBarLayout appbarlayoutAlbum;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    /**
     * Stays false until showAlbum finds the logged-in user is the publisher; with nobody logged in
     * it is never set, so the report menu is shown.
     */
    private boolean isOwner;
    /**
     * 0 = fully expanded, 1 = fully collapsed, 2 = in between; starts at 0 as the int default, and
     * lets the offset listener change views only on a state transition rather than on every scroll
     * pixel.
     */
    private int appBarState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the toolbar calls below, because the @BindView fields are null
        // until it runs.
        ButterKnife.bind(this);
        onSetToolbar(toolbar);
        // Both titles are blanked so the bar shows no text; the album name appears in tvAlbumTitle
        // instead.
        toolbarLayout.setTitleEnabled(false);
        toolbar.setTitle("");
        //滚动的头部状态
        appbarlayoutAlbum.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when expanded and grows negative while scrolling up; with a
                // total range of 300, an offset of -300 counts as collapsed and -120 as in
                // between.
                if (verticalOffset == 0) {
                    //展开
                    if (appBarState != 0) {
                        appBarState = 0;
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    //折叠
                    if (appBarState != 1) {
                        appBarState = 1;
                        //设置一些东西的可见
                        tvUserNameSmall.setVisibility(View.VISIBLE);
                        avUserFigureSmall.setVisibility(View.VISIBLE);
                    }
                } else {
                    //中间移动
                    if (appBarState != 2) {
                        // The compact name and avatar are hidden only when leaving the collapsed
                        // state, which is the one state that showed them.
                        if (appBarState == 1) {
                            //设置一些东西的可见
                            tvUserNameSmall.setVisibility(View.GONE);
                            avUserFigureSmall.setVisibility(View.GONE);
                        }
                        appBarState = 2;
                    }
                }
            }
        });

        // 按主题为导航图标着色
        try {
            // The toolbar may have no navigation icon, and any exception from tinting is swallowed
            // so theming cannot abort onCreate.
            if(toolbar.getNavigationIcon() != null) {
                DrawableCompat.setTint(toolbar.getNavigationIcon(), ThemeManager.getThemeButtonColor(this));
            }
        } catch (Exception e) {
            // Ignored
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
        // Both kinds of presenter request are stopped whenever the activity leaves the screen;
        // nothing in this class restarts them.
        getPresenter().cancelRequest();
        getPresenter().cancelUserStateRequest();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_album_detail;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public BaseViewHolder<AlbumPics> getViewHolder(ViewGroup parent, int viewType) {
        return new AlbumPicsViewHolder(parent,this);
    }


    @Override
    public ListConfig getConfig() {
        // Starts from the shared list config and swaps in the album-specific empty text plus the
        // vertical no-more, load-more and error layouts.
        return Constant.getListConfig()
                .setContainerEmptyView(ListViewUtils.createEmptyView(this, getString(R.string.view_empty_album_text)))
                .setNoMoreRes(R.layout.view_no_more_vertical)
                .setLoadMoreRes(R.layout.view_progresss_vertical)
                .setErrorRes(R.layout.view_error_vertical);
    }

    /**
     * Expects album.getPublishUser() to be non-null, since it is dereferenced several times; an
     * empty description falls back to default_empty_detail.
     */
    public void showAlbum(PicAlbum album) {
        tvAlbumTitle.setText(album.getAlbumName());
        if (!TextUtils.isEmpty(album.getDetails())) {
            tvAlbumDetail.setText(album.getDetails());
        } else {
            tvAlbumDetail.setText(getString(R.string.default_empty_detail));
        }
        // The same avatar URL goes to both the full and the compact avatar; without a URL both
        // show the launcher icon, center-cropped.
        if (!TextUtils.isEmpty(album.getPublishUser().getFigureUrl())) {
            Glide.with(this).load(album.getPublishUser().getFigureUrl()).asBitmap().into(avUserFigure);
            Glide.with(this).load(album.getPublishUser().getFigureUrl()).asBitmap().into(avUserFigureSmall);
        } else {
            Glide.with(this).load(R.mipmap.ic_launcher).centerCrop().into(avUserFigure);
            Glide.with(this).load(R.mipmap.ic_launcher).centerCrop().into(avUserFigureSmall);
        }
        tvUserName.setText(album.getPublishUser().getUsername());
        tvUserNameSmall.setText(album.getPublishUser().getUsername());
        tvPublishTime.setText(Utils.formatTime(album.getCreatedAt()));

        //判断当前用户是不是自己
        if (BmobUser.getCurrentUser() != null) {
            isOwner = Utils.isCurrentUser(album.getPublishUser().getObjectId());
        }
        if (isOwner) {
            // 自己创建的相册隐藏“关注”按钮
            tvFollow.setVisibility(View.GONE);
        }
        showStats(album.getPicCount(), album.getLikesCount(), album.getFollowCount());

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes with the custom exit animation, and the item is still passed on
        // to super.
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Numbers are joined directly to their suffix strings with a middle dot between groups; for
     * example 12, 3, 5 gives "12" + pic_count + " · 3" + like_count + " · 5" + follow_count.
     */
    public void showStats(Integer pictureCount, Integer likeCount, Integer followCount) {
        String stats = "";
        stats += pictureCount + getString(R.string.pic_count) + " \u00B7 ";
        stats += likeCount + getString(R.string.like_count) + " \u00B7 ";
        stats += followCount + getString(R.string.follow_count);

        tvData.setText(stats);
    }

    /**
     * Like and follow need a login first; comment, share and the publisher row go straight to the
     * presenter, and "more" opens the popup anchored on the tapped view.
     */
    @OnClick({R.id.iv_like, R.id.iv_comment, R.id.iv_share, R.id.tv_follow, R.id.layout_common_user, R.id.iv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_like:
                //点赞
                if (Utils.checkLogin(this)) {
                    getPresenter().toggleLike();
                }
                break;
            case R.id.iv_comment:
                //评论
                getPresenter().openComments();
                break;
            case R.id.iv_share:
                //分享
                getPresenter().shareAlbum();
                break;
            case R.id.tv_follow:
                //关注
                if (Utils.checkLogin(this)) {
                    getPresenter().toggleFollow();
                }
                break;
            case R.id.layout_common_user:
                //查看user
                getPresenter().onHeaderClick();
                break;
            case R.id.iv_more:
                //更多
                showMoreMenu(view);
                break;
        }
    }

    private void showMoreMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();

        // An owner gets the edit-album menu and anyone else gets the report menu, so the actions
        // handled below depend on isOwner.
        if (!isOwner) {
            inflater.inflate(R.menu.menu_more_function_report, popup.getMenu());
        } else {
            inflater.inflate(R.menu.menu_more_function_edit_album, popup.getMenu());
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                boolean result = true;
                // Returns true for the three handled ids and false otherwise, so the popup treats
                // any other item as unhandled.
                switch (item.getItemId()) {
                    case R.id.action_edit:
                        getPresenter().editAlbum();
                        break;
                    case R.id.action_report:
                        if (Utils.checkLogin(AlbumDetailActivity.this)) {
                            // The report reason is picked from the report_comment_detail array,
                            // and the tapped entry's text is sent to reportAlbum.
                            DialogUtils.showListDialog(AlbumDetailActivity.this,
                                    null,
                                    R.array.report_comment_detail, new MaterialDialog.ListCallback() {
                                @Override
                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                    getPresenter().reportAlbum(text.toString());
                                }

                            });
                        }
                        break;
                    case R.id.action_delete:
                        // Deletion has no login check here but needs confirmation: deleteAlbum
                        // runs only from the dialog's confirm callback.
                        DialogUtils.showConfirmDialog(AlbumDetailActivity.this,
                                R.string.dialog_permission_title,
                                R.string.dialog_delete_album,
                                R.string.dialog_positive_confirm,
                                true, true, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                //确认删除后
                                getPresenter().deleteAlbum();
                            }
                        });
                        break;
                    default:
                        result = false;
                        break;
                }
                return result;
            }
        });
        popup.show();
    }

    /**
     * Followed shows white text on the pressed background; not followed shows the theme button
     * color on the normal background.
     */
    public void updateFollowButton(Boolean isFollow) {
        if (isFollow) {
            tvFollow.setText(getString(R.string.action_followed));
            tvFollow.setTextColor(ContextCompat.getColor(this, R.color.white));
            tvFollow.setBackgroundResource(R.drawable.bg_button_press);
        } else {
            tvFollow.setText(getString(R.string.action_add_follow));
            tvFollow.setTextColor(ThemeManager.getThemeButtonColor(this));
            tvFollow.setBackgroundResource(R.drawable.bg_button_normal);
        }
    }

    public void updateLikeIcon(boolean isLike) {
        if (isLike) {
            ivLike.setImageResource(R.drawable.ic_like_fill);
            // The tint is cleared so the filled icon shows its own colors; the outline icon keeps
            // whatever tint it gets.
            DrawableCompat.setTintList(ivLike.getDrawable(), null);
        } else {
            ivLike.setImageResource(R.drawable.ic_like_outline);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, as are request codes other than
        // REQUEST_CODE_SELECT_ALBUM.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_ALBUM:
                    getPresenter().loadFromIntent(data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * On API 23 and above the light theme sets the light status-bar flag for dark icons, and the
     * dark theme resets all system UI flags to 0.
     */
    @Override
    public void setTheme() {
        if (ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.Theme_light_Translucent_Main);
            // 判断API是否小于23
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            setTheme(R.style.Theme_dark_Translucent_Main);
            // 判断API是否小于23
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    @Override
    public void finishActivity() {
        finish();
        // 0 means no enter animation for the screen underneath, while this screen leaves with
        // activity_out.
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishActivity();
    }
}
