/*
 * Shows one story's detail screen and forwards every user action to StoryDetailPresenter, which
 * loads the data and calls back into the public show* methods to fill the views. Clicks arrive
 * through one handler that branches on the view id, and like, collect, follow, admire and report
 * first pass a login check. A single flag, resultPending, records that the story was edited here;
 * the back button and the back arrow both turn it into RESULT_OK for the caller. Analytics page
 * tracking is paired across onResume and onPause, and pending presenter requests are cancelled in
 * onStop.
 */
package com.fendato.cwallpaper.module.story;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bmob.v3.BmobUser;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.BaseActivity;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.utils.socialSDK.PayUtils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.Toasty;
import com.umeng.analytics.MobclickAgent;

@RequiresPresenter(StoryDetailPresenter.class)
public class StoryDetailActivity extends BaseActivity<StoryDetailPresenter> {

    @BindView(R.id.tv_publish_time)
    TextView tvStoryPublishTime;
    @BindView(R.id.tv_story_content)
    TextView tvStoryContent;
    @BindView(R.id.tv_story_detail_title)
    TextView tvCommentHintTitle;
    @BindView(R.id.av_user_figure)
    AvatarView publishUserFigurePhoto;
    @BindView(R.id.tv_user_name)
    TextView publishUserName;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.tv_word_count)
    TextView tvCount;
    @BindView(R.id.iv_book_cover)
    ImageView ivBookCover;
    @BindView(R.id.tv_album_title)
    TextView tvBookTitle;
    @BindView(R.id.tv_album_detail)
    TextView tvBookDetail;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_story_title)
    TextView tvStoryTitle;

    /**
     * Set from Utils.isCurrentUser in showPublisher and only read there; once true, the follow
     * button is hidden, and nothing in this class sets it back to false.
     */
    private boolean isFollowed;
    /**
     * Set through setResultPending, by onActivityResult after an edit or by other callers; checked
     * on both exit paths so either one reports the change.
     */
    private boolean resultPending;

    /**
     * Same key passed to onPageStart and onPageEnd so the analytics page session opens and closes
     * under one name.
     */
    private final String pageName = "StoryDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_detail);
        ButterKnife.bind(this);
        // Making the title focusable in touch mode and requesting focus at creation puts initial
        // focus on it rather than on another focusable view.
        tvCommentHintTitle.setFocusable(true);
        tvCommentHintTitle.setFocusableInTouchMode(true);
        tvCommentHintTitle.requestFocus();
    }


    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
        // PayUtils.loadingDialog is a static field shared with the pay flow; any dialog still
        // showing is dismissed each time this screen returns to the foreground.
        if (PayUtils.loadingDialog != null) {
            PayUtils.loadingDialog.dismiss();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Requests still in flight are cancelled once the screen is no longer visible, so the
        // presenter does not deliver late results to it.
        getPresenter().cancelPendingRequest();
    }

    public void showStoryContent(String storyContent) {
        // Null or empty content returns early, leaving the previous text and word count on screen.
        if (TextUtils.isEmpty(storyContent)) return;
        tvStoryContent.setText(storyContent);
        // The count is taken from the trimmed text so leading and trailing whitespace does not
        // affect it; the number is followed by the word_count string, e.g. a result of 120 becomes
        // "120" plus that suffix.
        String cnt = Utils.countWords(storyContent.trim()) + getString(R.string.word_count);
        tvCount.setText(cnt);
    }

    public void showPublishTime(String publishTime) {
        tvStoryPublishTime.setText(Utils.formatTime(publishTime));
    }

    public void showStoryTitle(String storyTitle) {
        // Null or empty titles fall back to the default_story_title string.
        if (TextUtils.isEmpty(storyTitle)) {
            tvStoryTitle.setText(getString(R.string.default_story_title));
        } else {
            tvStoryTitle.setText(storyTitle);
        }
    }

    public void showPublisher(TUser publisher) {
        if (!TextUtils.isEmpty(publisher.getFigureUrl())) {
            // A publisher avatar is loaded as a bitmap with both memory and disk caching turned
            // off, so it is fetched again on every call; without an avatar URL the launcher icon
            // is shown instead.
            Glide.with(this).load(publisher.getFigureUrl())
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(publishUserFigurePhoto);
        } else {
            Glide.with(this).load(R.mipmap.ic_launcher)
                    .centerCrop()
                    .into(publishUserFigurePhoto);
        }
        publishUserName.setText(publisher.getUsername());

        // With no logged-in user isFollowed keeps its earlier value, which starts as false, so the
        // follow button stays visible.
        if (BmobUser.getCurrentUser() != null) {
            isFollowed = Utils.isCurrentUser(publisher.getObjectId());
        }
        if (isFollowed) {
            tvFollow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back arrow in onViewClicked: RESULT_OK is set only after a change,
        // otherwise the caller receives the default result.
        if (resultPending) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @OnClick({R.id.cv_admire, R.id.tv_origin_pic, R.id.iv_back, R.id.iv_like, R.id.iv_more,
            R.id.layout_common_user, R.id.iv_comment, R.id.iv_share,
            R.id.iv_collect, R.id.layout_info, R.id.tv_follow})
    public void onViewClicked(View view) {
        // Each case matches one id from the @OnClick list; ids not matched here do nothing.
        switch (view.getId()) {
            case R.id.cv_admire:
                if (Utils.checkLogin(this)) {
                    PayUtils.showPayDialog(this, getPresenter().getPublisher(),
                            getPresenter().getStory(), 0, 0);
                }
                break;
            case R.id.tv_origin_pic:
                // Only "list" and "pic_detail" are acted on: the first opens the picture detail,
                // the second finishes this screen; any other value does nothing.
                switch (getPresenter().getIdFromIntent()) {
                    case "list":
                        getPresenter().openPicDetail();
                        break;
                    case "pic_detail":
                        finish();
                        break;
                }
                break;
            case R.id.iv_back:
                if (resultPending) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.iv_like:
                if (Utils.checkLogin(this)) {
                    getPresenter().toggleLike();
                }
                break;
            case R.id.iv_more:
                showMoreMenu(view);
                break;
            case R.id.layout_common_user:
                getPresenter().openPublisher();
                break;
            case R.id.iv_comment:
                getPresenter().openComments();
                break;
            case R.id.iv_share:
                getPresenter().shareStory();
                break;
            case R.id.iv_collect:
                if (Utils.checkLogin(this)) {
                    getPresenter().toggleCollect();
                }
                break;
            case R.id.layout_info:
                // Only from-types 0 and 2 are handled: 0 opens the story book, 2 finishes this
                // screen; other values do nothing.
                switch (getPresenter().getFromType()) {
                    case 0:
                        getPresenter().openStoryBook();
                        break;
                    case 2:
                        finish();
                        break;
                }
                break;
            case R.id.tv_follow:
                if (Utils.checkLogin(this)) {
                    getPresenter().toggleFollow();
                }
                break;
        }
    }

    /**
     * The owner's menu and the report menu are chosen by isOwnStory, so a single listener serves
     * both and each item id appears in only one of them.
     */
    private void showMoreMenu(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        MenuInflater inflater = popup.getMenuInflater();
        if (getPresenter().isOwnStory()) {
            inflater.inflate(R.menu.menu_more_function_story, popup.getMenu());
        } else {
            inflater.inflate(R.menu.menu_more_function_report, popup.getMenu());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_delete:
                        // Deletion runs only from the confirm dialog's positive button, never
                        // directly from the menu item.
                        DialogUtils.showConfirmDialog(StoryDetailActivity.this, R.string.dialog_permission_title,
                                R.string.dialog_delete_story, R.string.dialog_positive_confirm,
                                true, true, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        getPresenter().deleteStory();
                                    }
                                });
                        return true;
                    case R.id.action_edit:
                        getPresenter().editStory();
                        return true;
                    case R.id.action_report:
                        // Reporting needs a login; the chosen line of the report_comment_detail
                        // list is sent to the presenter as its text.
                        if (Utils.checkLogin(StoryDetailActivity.this)) {
                            DialogUtils.showListDialog(StoryDetailActivity.this, null,
                                    R.array.report_comment_detail,
                                    new MaterialDialog.ListCallback() {
                                        @Override
                                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                            getPresenter().reportStory(text.toString());
                                        }
                                    });
                        }
                        return true;
                }
                // Returning false for unknown items lets the menu handle them by default.
                return false;
            }
        });
        popup.show();
    }

    public void showCollectState(boolean collected) {
        if (collected) {
            ivCollect.setImageResource(R.drawable.ic_collect_fill);
            // The fill icon's tint is cleared so it draws in its own colours; the outline icon
            // keeps whatever tint the view applies.
            DrawableCompat.setTintList(ivCollect.getDrawable(), null);
        } else {
            ivCollect.setImageResource(R.drawable.ic_collect_outline);
        }
    }

    public void showLikeState(boolean liked) {
        if (liked) {
            ivLike.setImageResource(R.drawable.ic_like_fill);
            DrawableCompat.setTintList(ivLike.getDrawable(), null);
        } else {
            ivLike.setImageResource(R.drawable.ic_like_outline);
        }
    }

    public void showFollowState(Boolean followed) {
        // Followed shows white text on the pressed background; not followed uses the theme button
        // colour on the normal background.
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

    public void showCounts(Integer likeCount, Integer commentCount, Integer collectCount) {
        // Joins the three counts with their suffixes and a bullet separator, e.g. 3, 1, 5 gives
        // "3" + like_count + "  •  1" + comment_count + "  •  5" + collect_count.
        String count = likeCount + getString(R.string.like_count) + "  •  " +
                commentCount + getString(R.string.comment_count) + "  •  " +
                collectCount + getString(R.string.collect_count);
        tvData.setText(count);
    }

    public void showBookInfo(StoryBook storyBook) {
        // With no cover URL the image view is left untouched and only the title and details are
        // updated.
        if (!TextUtils.isEmpty(storyBook.getCoverUrl())) {
            Glide.with(this).load(storyBook.getCoverUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .into(ivBookCover);
        }
        tvBookDetail.setText(storyBook.getDetails());
        tvBookTitle.setText(storyBook.getBookName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 134 only shows a success toast; nothing on screen is changed.
                case 134:
                    Toasty.success(this, getString(R.string.hint_sign_successful)).show();
                    break;
                case 852:
                    // the story was edited: show the new text and report the change when leaving
                    TuringStory story = (TuringStory) data.getSerializableExtra("story_content");
                    showStoryContent(story.getContent());
                    showStoryTitle(story.getTitle());
                    setResultPending(true);
                    break;
            }
        }
    }

    /**
     * Public so the presenter can mark the story as changed; the flag is only read when the screen
     * is left.
     */
    public void setResultPending(boolean resultPending) {
        this.resultPending = resultPending;
    }

    @Override
    public void setTheme() {
        // Picks the light or dark translucent style from the stored theme setting; it is applied
        // through the base class hook.
        if (ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.Theme_light_Translucent_Common);
        } else {
            setTheme(R.style.Theme_dark_Translucent_Common);
        }
    }
}
