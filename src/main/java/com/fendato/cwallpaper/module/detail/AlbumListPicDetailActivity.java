/*
 * Runs a full-screen picture detail screen, with a pinch-zoom picture pager on top and a bottom
 * sheet holding a list of TuringStory items built by ListActivity. AlbumListPicDetailPresenter
 * does the loading and pushes results back through the public show methods. Clicks on the icons,
 * cards and FAB are forwarded to it, several only after Utils.checkLogin passes. Moving the bottom
 * sheet between hidden, collapsed and expanded is what triggers the presenter's comment, state and
 * list loads. finishActivity hands the current position back to the caller.
 */
package com.fendato.cwallpaper.module.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.base.list.ListActivity;
import com.fendato.cwallpaper.app.base.list.ListConfig;
import com.fendato.cwallpaper.app.bijection.RequiresPresenter;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.story.TuringStoryViewHolder;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.ImageUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.utils.manager.PicListManager;
import com.fendato.cwallpaper.utils.socialSDK.PayUtils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.utils.ui.LoadingDialogFragment;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.fendato.cwallpaper.widget.FadingTextView;
import com.fendato.cwallpaper.widget.PinchImageViewPager;
import com.fendato.cwallpaper.widget.Toasty;
import com.fendato.cwallpaper.widget.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.fendato.cwallpaper.widget.cookieBar.CookieBar;
import com.fendato.cwallpaper.widget.cookieBar.OnActionClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

@RequiresPresenter(AlbumListPicDetailPresenter.class)
public class AlbumListPicDetailActivity
        extends ListActivity<AlbumListPicDetailPresenter, TuringStory>
        implements BottomSheetItemClickListener {

    /**
     * Wraps the view with id bottom_sheet; the callback set in onCreate turns its state changes
     * into presenter loads.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Set by an add-to-album tap and cleared by showAlbumChooser or setAddingAlbum, so repeated
     * taps in between don't start a second loadAlbums.
     */
    private boolean addingAlbum;
    /**
     * Last dialog opened by showLoading(true); showLoading(false) dismisses this one.
     */
    private LoadingDialogFragment loadingDialog;

    @BindView(R.id.fab_story_write)
    FloatingActionButton fabStoryWrite;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_publish_time)
    TextView tvPublishTime;
    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_top_details)
    PinchImageViewPager ivTopDetails;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.av_user_figure)
    AvatarView avUserFigure;
    @BindView(R.id.cv_admire)
    CardView cvAdmire;
    @BindView(R.id.tv_copy_right)
    TextView tvCopyright;
    @BindView(R.id.tv_copy_right_protect)
    TextView tvCopyrightProtect;
    @BindView(R.id.coordinatorlayout_detail)
    CoordinatorLayout coordinatorlayoutDetail;
    @BindView(R.id.fading_tv_hottest_comment)
    FadingTextView hottestComment;

    /**
     * Binds views, hides the hottest-comment ticker, switches to full screen, wires the bottom
     * sheet and story FAB, then shows the intro hint over the picture pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any @BindView field below is touched, or they are still null.
        ButterKnife.bind(this);

        hottestComment.setVisibility(View.INVISIBLE);
        hottestComment.stop();

        // FLAG_FULLSCREEN is OR-ed into the existing flags so other window flags stay, then the
        // attributes are written back.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;

        getWindow().setAttributes(attrs);
        // Clearing FLAG_LAYOUT_NO_LIMITS keeps the window's layout within the screen bounds.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // init bottom sheet
        bottomSheetBehavior =
                BottomSheetBehavior.from(
                        coordinatorlayoutDetail.findViewById(R.id.bottom_sheet));
        // The sheet starts hidden; it first reaches collapsed through the intro click or
        // toggleBottomSheet.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setBottomSheetCallback(
                new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        switch (newState) {
                            // Fully opened: the write FAB appears, the story list loads if it
                            // isn't loaded yet, and the ticker is stopped and hidden.
                            case BottomSheetBehavior.STATE_EXPANDED:
                                if (!fabStoryWrite.isShown()) {
                                    fabStoryWrite.show();
                                }
                                getPresenter().refreshIfNotLoaded();
                                hottestComment.stop();
                                hottestComment.setVisibility(View.INVISIBLE);
                                break;
                            // Collapsed: the FAB hides, and comments plus the like/collect state
                            // are reloaded every time the sheet lands here, including when it
                            // comes down from expanded.
                            case BottomSheetBehavior.STATE_COLLAPSED:
                                if (fabStoryWrite.isShown()) {
                                    fabStoryWrite.hide();
                                }
                                getPresenter().loadComments();
                                getPresenter().loadLikeCollectState();
                                break;
                            // Hidden: only the ticker is stopped; nothing is loaded.
                            case BottomSheetBehavior.STATE_HIDDEN:
                                hottestComment.stop();
                                hottestComment.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                    }
                });

        // The FAB stays hidden until the sheet is expanded.
        fabStoryWrite.hide();
        fabStoryWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writing a story needs a logged-in user; when checkLogin returns false the
                // presenter is not called.
                if (Utils.checkLogin(AlbumListPicDetailActivity.this)) {
                    getPresenter().openStoryWrite();
                }
            }
        });
        showIntro();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PayUtils.payDialog is static, so a pay dialog opened from the admire card is dismissed
        // whenever this screen resumes.
        if (PayUtils.payDialog != null) {
            PayUtils.payDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter is asked to unSubscribe on every stop, not only when the activity is
        // destroyed.
        getPresenter().unSubscribe();
    }

    /**
     * Highlights the picture pager; tapping the hint collapses the sheet, which through the sheet
     * callback loads comments and like/collect state.
     */
    private void showIntro() {
        new MaterialIntroView.Builder(this)
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String materialIntroViewId) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                })
                .dismissOnTouch(true)
                .setInfoText(getString(R.string.hint_detail_intro))
                .setTarget(ivTopDetails)
                .setUsageId("intro_bottom")
                .show();
    }

    /**
     * A null user leaves the header untouched, an empty username keeps the name shown before, and
     * a missing avatar URL falls back to the launcher icon.
     */
    public void showUserInfo(TUser user) {
        if (null != user) {
            if (!TextUtils.isEmpty(user.getUsername())) {
                tvUserName.setText(user.getUsername());
            }
            if (!TextUtils.isEmpty(user.getFigureUrl())) {
                Glide.with(this)
                        .load(user.getFigureUrl())
                        .crossFade().into(avUserFigure);
            } else {
                Glide.with(this)
                        .load(R.mipmap.ic_launcher)
                        .centerCrop().crossFade().into(avUserFigure);
            }
        }
    }

    /**
     * Hides with GONE so the label frees its space, whereas showAdmire hides its card with
     * INVISIBLE and keeps the space.
     */
    public void showCopyrightProtect(boolean isCopyrightProtect) {
        if (isCopyrightProtect) {
            tvCopyrightProtect.setVisibility(View.VISIBLE);
        } else {
            tvCopyrightProtect.setVisibility(View.GONE);
        }
    }

    public void showCopyright(Integer copyright_type, Integer quality_type) {
        String data = "";
        switch (copyright_type) {
            case 301:
                data = getString(R.string.copyright_type_acc);
                break;
            case 302:
                data = getString(R.string.copyright_type_copy);
                break;
            case 303:
                data = getString(R.string.copyright_type_original);
                break;
        }
        switch (quality_type) {
            case 10:
                data = data + "     " + getString(R.string.quality_type_1k);
                break;
            case 11:
                data = data + "     " + getString(R.string.quality_type_2k);
                break;
            case 12:
                data = data + "     " + getString(R.string.quality_type_4k);
                break;
        }
        tvCopyright.setText(data);
    }

    public void showPublishTime(String publishTime) {
        if (!TextUtils.isEmpty(publishTime)) {
            tvPublishTime.setText(Utils.formatTime(publishTime));
        }
    }

    /**
     * Example: 3, 5, 2 gives 3 plus like_count, a bullet, 5 plus comment_count, a bullet, 2 plus
     * collect_count; a null count prints as the word null through String.valueOf(Object).
     */
    public void showStatistics(Integer like, Integer comment, Integer collect) {
        tvData.setText(String.valueOf(like) + getString(R.string.like_count) + "  •  "
                + String.valueOf(comment) + getString(R.string.comment_count) + "  •  "
                + String.valueOf(collect) + getString(R.string.collect_count));
    }

    /**
     * Returns the raw BottomSheetBehavior state constant.
     */
    public int getBottomSheetState() {
        return bottomSheetBehavior.getState();
    }

    @Override
    public void onBottomSheetItemClick(MenuItem v) {
    }

    public void showAdmire(boolean isShowAdmire) {
        if (isShowAdmire) {
            cvAdmire.setVisibility(View.VISIBLE);
        } else {
            cvAdmire.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Each story row in the sheet list is built by TuringStoryViewHolder, which receives this
     * activity.
     */
    @Override
    public BaseViewHolder<TuringStory> getViewHolder(ViewGroup parent, int viewType) {
        return new TuringStoryViewHolder(parent, this);
    }

    /**
     * Starts from the shared list config in Constant and swaps in light-styled no-more, error,
     * load-more, progress and empty layouts, plus an empty view with the no-story text.
     */
    @Override
    public ListConfig getConfig() {
        return Constant.getListConfig()
                .setNoMoreRes(R.layout.view_no_more_light)
                .setErrorRes(R.layout.view_error_light)
                .setLoadMoreRes(R.layout.view_progresss_light)
                .setContainerProgressRes(R.layout.page_progress_light)
                .setContainerEmptyRes(R.layout.view_empty_light)
                .setContainerEmptyView(
                        ListViewUtils.createEmptyView(this, this.getString(R.string.view_empty_story_text)));
    }

    @Override
    public int getLayout() {
        return R.layout.activity_list_pic_detail;
    }

    /**
     * Like, collect, download, add-to-album and admire first require Utils.checkLogin, while
     * publisher, back, comment and share go straight to the presenter or finish.
     */
    @OnClick({R.id.iv_like, R.id.iv_collect, R.id.iv_download, R.id.layout_common_user, R.id.iv_back,
            R.id.iv_comment, R.id.iv_share, R.id.cv_add_album, R.id.fading_tv_hottest_comment, R.id.cv_admire})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_like:
                if (Utils.checkLogin(this)) {
                    getPresenter().toggleLike();
                }
                break;
            case R.id.layout_common_user:
                getPresenter().openPublisher();
                break;
            case R.id.iv_back:
                finishActivity();
                break;
            case R.id.iv_comment:
                getPresenter().openComments();
                break;
            case R.id.iv_share:
                getPresenter().sharePic();
                break;
            case R.id.fading_tv_hottest_comment:
                // The dialog appears only while isShowHottestComment in CUtils preferences is
                // false; once a dismissal with the checkbox ticked sets it, later taps on the
                // ticker do nothing.
                if (!CUtils.getPreferences().getBoolean("isShowHottestComment", false)) {
                    new MaterialDialog.Builder(this)
                            .iconRes(R.mipmap.ic_launcher).limitIconToDefaultSize()
                            .title(R.string.dialog_title_copyright_warn)
                            .positiveText(R.string.dialog_positive_settings)
                            .negativeText(R.string.colors_cancel)
                            .content(R.string.dialog_show_hottest_comment_content)
                            .checkBoxPromptRes(R.string.dialog_not_show_again, false, null)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,
                                              @NonNull DialogAction which) {
                                    // The checkbox alone decides whether the dialog is suppressed
                                    // from now on; either way the ticker is stopped and hidden,
                                    // and key_show_hottest_comment is set to true.
                                    if (dialog.isPromptCheckBoxChecked()) {
                                        CUtils.getPreferences().edit()
                                                .putBoolean("isShowHottestComment", true).apply();
                                    }
                                    AlbumListPicDetailActivity.this.hottestComment.stop();
                                    AlbumListPicDetailActivity.this.hottestComment.setVisibility(View.INVISIBLE);

                                    // This is a separate store from CUtils.getPreferences(). The key
                                    // comes from a string resource, not a literal.
                                    PreferenceManager.getDefaultSharedPreferences(AlbumListPicDetailActivity.this).edit()
                                            .putBoolean(AlbumListPicDetailActivity.this.getString(R.string.key_show_hottest_comment), true)
                                            .apply();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog,  @NonNull DialogAction which) {
                                    // The negative button only records the do-not-show-again
                                    // choice; the ticker keeps running.
                                    if (dialog.isPromptCheckBoxChecked()) {
                                        CUtils.getPreferences().edit()
                                                .putBoolean("isShowHottestComment", true).apply();
                                    }
                                }
                            })
                            .show();
                }
                break;
            case R.id.iv_collect:
                if (Utils.checkLogin(this)) {
                    getPresenter().toggleCollect();
                }
                break;
            case R.id.iv_download:
                if (Utils.checkLogin(this)) {
                    getPresenter().downloadPic();
                }
                break;
            case R.id.cv_add_album:
                // Needs login and network; pbLoading is shown and further taps are ignored until
                // the chooser appears or setAddingAlbum resets the flag. getProgressBar exposes
                // the same bar.
                if (Utils.checkLogin(this) && getPresenter().checkNetWork()) {
                    if (!addingAlbum) {
                        pbLoading.setVisibility(View.VISIBLE);
                        addingAlbum = true;
                        getPresenter().loadAlbums();
                    }
                }
                break;
            case R.id.cv_admire:
                if (Utils.checkLogin(this)) {
                    // Opens the pay dialog for the presenter's publisher and current picture;
                    // onResume later dismisses it through PayUtils.payDialog.
                    PayUtils.showPayDialog(
                            this,
                            getPresenter().getPublisher(),
                            getPresenter().getCurrentPic(),
                            0,
                            1);
                }
                break;
        }
    }

    /**
     * Moves the sheet up one step: hidden goes to collapsed and the presenter binds the picture
     * info, collapsed goes to expanded, and any other state is left unchanged.
     */
    public void toggleBottomSheet() {
        switch (bottomSheetBehavior.getState()) {
            case BottomSheetBehavior.STATE_COLLAPSED:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case BottomSheetBehavior.STATE_HIDDEN:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                getPresenter().bindPicInfo();
                break;
        }
    }

    /**
     * The tapped row's index, not its text, goes to addToAlbum, so the index follows the order of
     * albumsIdAndName. The neutral button opens the album editor instead.
     */
    public void showAlbumChooser(ArrayList<String> albumsIdAndName) {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.choose_pic_album))
                .icon(ContextCompat.getDrawable(this, R.drawable.ic_album))
                .items(albumsIdAndName)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        AlbumListPicDetailActivity.this.getPresenter().addToAlbum(position);
                    }
                }).autoDismiss(true)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AlbumListPicDetailActivity.this.getPresenter().openAlbumEdit();
                    }
                }).neutralText(getString(R.string.create_pic_album))
                .show();
        // Cleared as soon as show() returns, so another add-to-album tap can load again while or
        // after the chooser is open.
        addingAlbum = false;
    }

    /**
     * The flag picks the filled or outline icon; the filled drawable has its tint list removed so
     * it shows its own colors, while the outline is set without touching tint.
     */
    public void showCollected(boolean first_time_collect) {
        if (first_time_collect) {
            ivCollect.setImageResource(R.drawable.ic_collect_fill);
            DrawableCompat.setTintList(ivCollect.getDrawable(), null);
        } else {
            ivCollect.setImageResource(R.drawable.ic_collect_outline);
        }
    }

    /**
     * Same filled/outline switch as showCollected, applied to the like icon.
     */
    public void showLiked(boolean first_time_like) {
        if (first_time_like) {
            ivLike.setImageResource(R.drawable.ic_like_fill);
            DrawableCompat.setTintList(ivLike.getDrawable(), null);
        } else {
            ivLike.setImageResource(R.drawable.ic_like_outline);
        }
    }

    /**
     * Only RESULT_OK results are handled, matched on request codes used when the other screens
     * were started; any other result, or an unknown code, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 852:
                    // The returned Intent must carry a TuringStory under story_content; it goes to
                    // the presenter's addStory.
                    getPresenter().addStory((TuringStory) data.getSerializableExtra("story_content"));
                    break;
                case 134:
                    Toasty.success(this, getString(R.string.hint_sign_successful)).show();
                    break;
                case 432:
                    getPresenter().onRefresh();
                    break;
                case 382:
                    // Resets the presenter's albums-loaded flag before calling loadAlbums again.
                    getPresenter().setAlbumsLoaded(false);
                    getPresenter().loadAlbums();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The message is chosen before state is checked, but only the success bar uses it; a failure
     * always shows the fixed error text with a retry action.
     */
    public void showDownloadResult(boolean state, File file) {
        String text;
        boolean copyright_protect = getPresenter().isCopyrightProtected();
        if (copyright_protect) {
            text = getString(R.string.cookie_bar_download_success_message_original);
        } else {
            Random random = new Random();
            // nextInt(4) yields 0 to 3, so download_text needs at least four entries, and entries
            // past the fourth are never shown.
            text = getResources().getStringArray(R.array.download_text)[random.nextInt(4)];
        }
        if (state) {
            new CookieBar.Builder(this)
                    .setTitle(getString(R.string.cookie_bar_download_success_title))
                    .setIcon(R.drawable.ic_check)
                    .setMessage(text)
                    .setDuration(2500)
                    .setAction(getString(R.string.cookie_bar_download_set_wall_button), new OnActionClickListener() {
                        @Override
                        public void onClick() {
                            // The file becomes a content URI under ImageUtils.AUTHORITY and is
                            // offered with ACTION_ATTACH_DATA through a chooser for picking a
                            // wallpaper app.
                            Uri uri = FileProvider.getUriForFile(AlbumListPicDetailActivity.this, ImageUtils.AUTHORITY, file);
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/jpg");
                            intent.putExtra("mimeType", "image/jpg");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // setFlags sets NEW_TASK first, then addFlags adds the read grant so
                            // the chosen app can open the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(Intent.createChooser(intent, getString(R.string.feedback_choose_wallpaper_app)));
                        }
                    }).show();
        } else {
            new CookieBar.Builder(this)
                    .setTitle(getString(R.string.cookie_bar_download_err_title))
                    .setIcon(R.drawable.ic_error_outline_white_48dp)
                    .setMessage(getString(R.string.cookie_bar_download_err_message))
                    .setDuration(1500)
                    .setAction(getString(R.string.cookie_bar_download_retry_button), new OnActionClickListener() {
                        @Override
                        public void onClick() {
                            // Retry simply repeats downloadPic, without the login check the
                            // download icon makes.
                            AlbumListPicDetailActivity.this.getPresenter().downloadPic();
                        }
                    }).show();
        }
    }

    public void setAddingAlbum(boolean addingAlbum) {
        // Lets other code clear the add-to-album guard set by the click handler.
        this.addingAlbum = addingAlbum;
    }

    @Override
    public void setTheme() {
        if (ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.Theme_light_Translucent_Common);
        } else {
            setTheme(R.style.Theme_dark_Translucent_Common);
        }
    }

    /**
     * Back goes through finishActivity so the caller always receives a result.
     */
    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Always returns RESULT_OK with the current position; newList is attached only when the
     * presenter loaded more pictures. PicListManager's album pictures are cleared before finish,
     * so they can't be read afterwards.
     */
    @Override
    public void finishActivity() {
        if (getPresenter().isMorePicsLoaded()) {
            Intent intent = new Intent();
            intent.putExtra("position", getPresenter().getCurrentPosition());
            intent.putExtra("newList", getPresenter().getAlbumPics());
            setResult(Activity.RESULT_OK, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("position", getPresenter().getCurrentPosition());
            setResult(Activity.RESULT_OK, intent);
        }
        PicListManager.clearAlbumPics();
        finish();
        // No enter animation for the screen underneath; this one leaves with activity_out.
        overridePendingTransition(0, R.anim.activity_out);
    }

    public ProgressBar getProgressBar() {
        return pbLoading;
    }

    /**
     * Each true call opens and stores a new dialog; false dismisses the stored one and does
     * nothing if none was ever shown.
     */
    public void showLoading(boolean isShowLoading) {
        if (isShowLoading) {
            loadingDialog = DialogUtils.showLoadingDialog(this);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * A null or empty array hides and stops the ticker; otherwise the given texts replace the old
     * ones and the ticker restarts from the beginning.
     */
    public void showHottestComment(String[] history) {
        if (history == null || history.length == 0) {
            hottestComment.setVisibility(View.INVISIBLE);
            hottestComment.stop();
            return;
        }
        CUtils.log("setHottestComment");
        hottestComment.setVisibility(View.VISIBLE);
        hottestComment.setTexts(history);
        hottestComment.restart();
    }

    /**
     * Exposes the top picture pager.
     */
    public PinchImageViewPager getTopImageViewPager() {
        return ivTopDetails;
    }
}
