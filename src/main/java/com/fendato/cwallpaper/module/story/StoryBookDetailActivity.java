/*
 * Shows one story book: ListActivity renders its stories through StoryViewHolder, and a collapsing
 * app bar holds the cover, title, details, publisher and counts. The public methods bindBook,
 * showCounts, updateFollowButton and updateLikeButton fill that header. Clicks on like, follow,
 * comment, share and the publisher area are forwarded to the presenter. isOwner, set in bindBook,
 * hides the follow button and picks which overflow menu appears, so the book must be bound before
 * that menu is meaningful. sortOrder is exposed through getSortOrder and changed from the order
 * dialog, and the presenter's pending request and query are cancelled in onStop.
 */
package com.fendato.cwallpaper.module.story;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.recommend.StoryViewHolder;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.umeng.analytics.MobclickAgent;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

@RequiresPresenter(StoryBookDetailPresenter.class)
public class StoryBookDetailActivity extends ListActivity<StoryBookDetailPresenter, TuringStory> {
    /**
     * Page name passed to the analytics page start and end calls.
     */
    private final String tag = "StoryBookDetailActivity";
    @BindView(R.id.av_user_figure_small)
    AvatarView avUserFigureSmall;
    @BindView(R.id.tv_user_name_small)
    TextView tvUserNameSmall;
    @BindView(R.id.profile_layout)
    RelativeLayout profileLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;
    @BindView(R.id.tv_book_title)
    TextView tvStoryBookTitle;
    @BindView(R.id.tv_book_detail)
    TextView tvStoryBookDetail;
    @BindView(R.id.av_user_figure)
    AvatarView avUserFigure;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_publish_time)
    TextView tvPublishTime;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.iv_book_cover)
    ImageView ivBookCover;
    @BindView(R.id.appbarlayout)
    AppBarLayout appbarlayout;
    // 0 = expanded, 1 = collapsed, 2 = in between
    private int collapsedState;
    /**
     * Stays false until bindBook, with a user logged in, finds that the current user is the
     * publisher.
     */
    private boolean isOwner;
    /**
     * Index into the order_type array of the chosen sort; starts at 0 and changes only through the
     * order dialog.
     */
    private int sortOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields and click handlers; it must precede every view access below.
        ButterKnife.bind(this);
        onSetToolbar(toolbar);
        // The collapsing layout's title is disabled and the toolbar text is emptied, so only the
        // header views show the book and publisher.
        toolbarLayout.setTitleEnabled(false);
        toolbar.setTitle("");
        sortOrder = 0;

        // Moves between states 0, 1 and 2 only when the state changes. The small avatar and name
        // appear on entering the fully collapsed state and hide on leaving it for a partial
        // offset. With a total scroll range of 300, an offset of -300 gives state 1 and shows
        // them, -150 gives state 2 and hides them, and 0 gives state 0.
        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the bar is fully expanded; no visibility changes here.
                if (verticalOffset == 0) {
                    if (collapsedState != 0) {
                        collapsedState = 0;
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (collapsedState != 1) {
                        collapsedState = 1;
                        tvUserNameSmall.setVisibility(View.VISIBLE);
                        avUserFigureSmall.setVisibility(View.VISIBLE);
                    }
                } else if (collapsedState != 2) {
                    if (collapsedState == 1) {
                        tvUserNameSmall.setVisibility(View.GONE);
                        avUserFigureSmall.setVisibility(View.GONE);
                    }
                    collapsedState = 2;
                }

            }
        });

        // Tints the back icon with the theme's button colour; any exception is swallowed so
        // tinting cannot abort onCreate.
        try {
            if (toolbar.getNavigationIcon() != null) {
                DrawableCompat.setTint(toolbar.getNavigationIcon(),
                        ThemeManager.getThemeButtonColor(this));
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the presenter's outstanding network request and database query whenever the
        // screen stops.
        getPresenter().cancelRequest();
        getPresenter().cancelSqlQuery();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_story_book_detail;
    }

    @Override
    public void setTheme() {
        // On API 23 and up, the light theme sets the light status bar flag for dark icons, and the
        // dark theme clears all flags with 0.
        if (ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.Theme_light_Translucent_Main);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            setTheme(R.style.Theme_dark_Translucent_Main);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public BaseViewHolder<TuringStory> getViewHolder(ViewGroup parent, int viewType) {
        // Every row of the story list uses StoryViewHolder.
        return new StoryViewHolder(parent, this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button finishes with the custom exit animation; the item is still passed to the
        // superclass afterwards.
        if (id == android.R.id.home) {
            finishActivity();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * One handler serves all six views. Like and follow go ahead only when Utils.checkLogin
     * passes; the other actions need no login.
     */
    @OnClick({R.id.iv_like, R.id.iv_comment, R.id.iv_share, R.id.tv_follow, R.id.layout_common_user, R.id.iv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_like:
                if (Utils.checkLogin(this)) {
                    getPresenter().toggleLike();
                }
                break;
            case R.id.iv_comment:
                getPresenter().openComments();
                break;
            case R.id.iv_share:
                getPresenter().shareBook();
                break;
            case R.id.tv_follow:
                if (Utils.checkLogin(this)) {
                    getPresenter().toggleFollow();
                }
                break;
            case R.id.layout_common_user:
                getPresenter().openUserOrFinish();
                break;
            case R.id.iv_more:
                showMoreMenu(view);
                break;
        }
    }


    private void showMoreMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        MenuInflater pMenuInflater = popupMenu.getMenuInflater();
        // The owner gets the menu with edit actions; everyone else gets the general one.
        if (!isOwner) {
            pMenuInflater.inflate(R.menu.menu_more_function, popupMenu.getMenu());
        } else {
            pMenuInflater.inflate(R.menu.menu_more_function_edit, popupMenu.getMenu());
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_edit:
                        getPresenter().editBook();
                        return true;
                    case R.id.action_delete:
                        // deleteBook runs only from the confirm button's callback.
                        DialogUtils.showConfirmDialog(StoryBookDetailActivity.this,
                                R.string.dialog_permission_title, R.string.dialog_delete_book,
                                R.string.dialog_positive_confirm, true, true, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        getPresenter().deleteBook();
                                    }
                                });
                        return true;
                    case R.id.action_order:
                        // The dialog preselects the current sortOrder. Choosing a different index
                        // stores it and refreshes, while choosing the same index changes nothing.
                        DialogUtils.showSingleChoiceDialog(StoryBookDetailActivity.this, R.string.dialog_title_order,
                                R.array.order_type, R.string.dialog_positive_settings,
                                sortOrder, new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog materialDialog, View view, int
                                            i, CharSequence charSequence) {
                                        if (sortOrder != i) {
                                            sortOrder = i;
                                            getPresenter().onRefresh();
                                        }
                                        return true;
                                    }
                                });
                        // This refresh runs as soon as the dialog is shown, separately from the
                        // selection callback above.
                        getPresenter().onRefresh();
                        return true;
                    case R.id.action_report:
                        // Without login the click is still reported as handled, so the menu treats
                        // it as consumed.
                        if (!Utils.checkLogin(StoryBookDetailActivity.this)) {
                            return true;
                        }
                        DialogUtils.showListDialog(StoryBookDetailActivity.this, null,
                                R.array.report_comment_detail, new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
                                        // The chosen reason's display text is what gets reported.
                                        getPresenter().reportBook(charSequence.toString());
                                    }
                                });
                        return true;
                }
                // Items not listed above are reported as unhandled.
                return false;
            }
        });
        popupMenu.show();
    }

    /**
     * The publisher returned by getPublishUser is dereferenced without a check, so it must be
     * non-null.
     */
    public void bindBook(StoryBook storyBook) {
        tvStoryBookTitle.setText(storyBook.getBookName());
        tvStoryBookDetail.setText(storyBook.getDetails());
        if (!TextUtils.isEmpty(storyBook.getCoverUrl())) {
            // Loads the cover URL with a fixed query suffix appended. A thumbnail at one tenth
            // size shows first, and corners are rounded with radius 25 and margin 0. An empty URL
            // leaves the cover view unchanged.
            Glide.with(this).load(storyBook.getCoverUrl() + "?imageView2/2/w/500")
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .thumbnail(0.1f)
                    .dontAnimate()
                    .bitmapTransform(new Transformation[]{new RoundedCornersTransformation(this, 25, 0)})
                    .into(ivBookCover);
        }


        // Both avatar sizes load from the same URL; an empty URL falls back to the launcher icon
        // for both.
        if (!TextUtils.isEmpty(storyBook.getPublishUser().getFigureUrl())) {
            Glide.with(this).load(storyBook.getPublishUser().getFigureUrl()).asBitmap().into(avUserFigure);
            Glide.with(this).load(storyBook.getPublishUser().getFigureUrl()).asBitmap().into(avUserFigureSmall);
        } else {
            Glide.with(this).load(Integer.valueOf(R.mipmap.ic_launcher)).centerCrop().into(avUserFigure);
            Glide.with(this).load(Integer.valueOf(R.mipmap.ic_launcher)).centerCrop().into(avUserFigureSmall);
        }

        tvUserName.setText(storyBook.getPublishUser().getUsername());
        tvUserNameSmall.setText(storyBook.getPublishUser().getUsername());
        tvPublishTime.setText(Utils.formatTime(storyBook.getCreatedAt()));
        // isOwner is recomputed only when a user is logged in; otherwise it keeps its previous
        // value.
        if (BmobUser.getCurrentUser() != null) {
            isOwner = Utils.isCurrentUser(storyBook.getPublishUser().getObjectId());
        }
        // The owner cannot follow their own book, so the follow button is hidden.
        if (isOwner) {
            tvFollow.setVisibility(View.GONE);
        }
        showCounts(storyBook.getStoryCount(), storyBook.getLikesCount(), storyBook.getFollowCount());
    }


    public void showCounts(Integer comments, Integer likes, Integer follows) {
        // With 3, 5 and 2 the text reads "3", the story_count string, " · ", "5", the like_count
        // string, " · ", "2" and the follow_count string. A null count prints as "null" through
        // string concatenation.
        String data = comments + getString(R.string.story_count) + " · ";
        data += likes + getString(R.string.like_count) + " · ";
        data += follows + getString(R.string.follow_count);
        tvData.setText(data);
    }

    public void updateFollowButton(Boolean followed) {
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

    public void updateLikeButton(boolean liked) {
        if (liked) {
            // The filled icon has its tint list cleared so its own colours show; the outline icon
            // keeps whatever tint the view applies.
            ivLike.setImageResource(R.drawable.ic_like_fill);
            Drawable lDrawable = ivLike.getDrawable();
            DrawableCompat.setTintList(lDrawable, null);
        } else {
            ivLike.setImageResource(R.drawable.ic_like_outline);
        }
    }

    @Override
    public ListConfig getConfig() {
        // Uses the shared list configuration with an empty-state view that shows the no-book text.
        return Constant.getListConfig()
                .setContainerEmptyView(ListViewUtils.createEmptyView(this, getString(R.string.view_empty_book_text)));
    }

    public int getSortOrder() {
        return sortOrder;
    }

    @Override
    public void onBackPressed() {
        // After the superclass handles back, finishActivity runs so the custom exit animation is
        // applied.
        super.onBackPressed();
        finishActivity();
    }

    @Override
    public void finishActivity() {
        finish();
        // 0 means no enter animation for the screen underneath; only the exit animation plays.
        overridePendingTransition(0, R.anim.activity_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 12 reloads data from the returned intent; the
        // superclass is not called.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12:
                    getPresenter().loadFromIntent(data);
                    break;
            }
        }
    }
}
