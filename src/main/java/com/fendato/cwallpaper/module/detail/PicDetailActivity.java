package com.fendato.cwallpaper.module.detail;

import android.content.Intent;
import android.graphics.Bitmap;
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
import android.view.MotionEvent;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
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
import com.fendato.cwallpaper.utils.socialSDK.PayUtils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.ListViewUtils;
import com.fendato.cwallpaper.utils.ui.LoadingDialogFragment;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.fendato.cwallpaper.widget.FadingTextView;
import com.fendato.cwallpaper.widget.Toasty;
import com.fendato.cwallpaper.widget.bottomsheetbuilder.adapter.BottomSheetItemClickListener;
import com.fendato.cwallpaper.widget.cookieBar.CookieBar;
import com.fendato.cwallpaper.widget.cookieBar.OnActionClickListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Acts as the view for PicDetailPresenter, bound through the annotation, and as a list activity
 * whose rows are drawn by TuringStoryViewHolder; the bottom-sheet item listener it implements has
 * an empty body.
 */
@RequiresPresenter(PicDetailPresenter.class)
public class PicDetailActivity extends ListActivity<PicDetailPresenter, TuringStory>
        implements BottomSheetItemClickListener {
    @BindView(R.id.av_user_figure)
    AvatarView avUserFigure;
    @BindView(R.id.iv_top_details)
    ImageView ivTopDetails;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.cv_admire)
    CardView cvAdmire;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_copyright)
    TextView tvCopyright;
    @BindView(R.id.tv_copyright_protect)
    TextView tvCopyrightProtect;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.tv_publish_time)
    TextView tvPublishTime;
    /**
     * Hidden at start and on collapse, shown only when the sheet reaches the expanded state.
     */
    @BindView(R.id.fab_story_write)
    FloatingActionButton fabStoryWrite;
    @BindView(R.id.coordinatorlayout_detail)
    CoordinatorLayout coordinatorlayoutDetail;
    /**
     * This class only ever makes it visible, from the add-to-album tap; getPbLoading hands it to
     * other code.
     */
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    /**
     * Starts stopped and invisible; setHottestComments shows and restarts it, and sheet moves to
     * hidden or expanded stop it again.
     */
    @BindView(R.id.fading_tv_hottest_comment)
    FadingTextView hottestComment;

    /**
     * Null until the first showLoading(true); showLoading(false) dismisses whatever this field
     * holds at that moment.
     */
    private LoadingDialogFragment loadingDialog;

    /**
     * Behaviour of the bottom_sheet view inside the coordinator; its state decides which data the
     * presenter is asked to load.
     */
    private BottomSheetBehavior bottomSheet;
    /**
     * True from an add-to-album tap until showAlbumDialog runs or setLoadingAlbum resets it; while
     * true, further album taps are ignored.
     */
    private boolean loadingAlbum;
    // 记录上下左右滑动
    private float downX = 0f;
    /**
     * Positions come from MotionEvent.getX/getY, so they are relative to ivTopDetails, and the
     * 50-pixel swipe threshold is measured in that view's space.
     */
    private float downY = 0f;
    private float upX = 0f;
    private float upY = 0f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every @BindView field is null until this call, so it has to run before hottestComment
        // and the other views are first used below.
        ButterKnife.bind(this);
        // The ticker stays hidden and stopped until the presenter supplies texts through
        // setHottestComments.
        hottestComment.setVisibility(View.INVISIBLE);
        hottestComment.stop();

        // 全屏显示
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // OR-ing keeps the flags already on the window and only adds full screen.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        // Clearing FLAG_LAYOUT_NO_LIMITS keeps the window bounded by the screen even if a theme or
        // earlier call had set it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // BottomSheetBehavior.from throws IllegalArgumentException if the bottom_sheet view's
        // layout params carry no BottomSheetBehavior.
        bottomSheet = BottomSheetBehavior.from(coordinatorlayoutDetail.findViewById(R.id.bottom_sheet));
        // Starts hidden; it opens through an upward swipe, a tap on the picture, or a click on the
        // intro guide.
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only settled states act; dragging and settling fall through to default. Every
                // entry into collapsed calls loadComments again, including a drop back from
                // expanded, while expanded only reloads stories if they were never loaded.
                switch (newState) {

                    case BottomSheetBehavior.STATE_HIDDEN:
                        hottestComment.stop();
                        hottestComment.setVisibility(View.INVISIBLE);
                        break;

                    case BottomSheetBehavior.STATE_COLLAPSED:
                        if (fabStoryWrite.isShown()) {
                            fabStoryWrite.hide();
                        }
                        getPresenter().loadComments();
                        break;

                    case BottomSheetBehavior.STATE_EXPANDED:
                        if (!fabStoryWrite.isShown()) {
                            fabStoryWrite.show();
                        }
                        getPresenter().reloadIfNotLoaded();
                        hottestComment.stop();
                        hottestComment.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // Kept hidden until the sheet is expanded, so the write action only appears alongside the
        // story list.
        fabStoryWrite.hide();
        fabStoryWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.checkLogin(PicDetailActivity.this)) {
                    getPresenter().openWriteStory();
                }
            }
        });

        // Must come after bottomSheet is assigned, because the intro's click listener sets the
        // sheet state.
        showIntroGuide();

        // Vertical movement is tested before horizontal, so a swipe of 60 up and 80 left counts as
        // up. Returning true on ACTION_UP keeps the view's own click, and the tap toggle in
        // onViewClicked, from firing as well. A move of 50 or less in every direction returns
        // false and lets the tap through.
        ivTopDetails.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                }
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    upX = event.getX();
                    upY = event.getY();
                    // Example: down at y=400 and up at y=300 gives 100 > 50, so the sheet moves
                    // one step up, from hidden to collapsed or from collapsed to expanded.
                    if (downY - upY > 50) {
                        CUtils.logInfo("往上滑动");
                        toggleBottomSheet();
                        return true;
                    } else if (upY - downY > 50) {
                        CUtils.logInfo("往下滑动");
                        // A downward swipe only hides a collapsed sheet; an expanded sheet is left
                        // as it is.
                        if (bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                        }
                        return true;
                    } else if ((downX - upX) > 50) {
                        CUtils.logInfo("往左滑动");
                        return true;
                    } else if ((upX - downX) > 50) {
                        CUtils.logInfo("往右滑动");
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PayUtils keeps its loading dialog in a static field; it is dismissed here whenever this
        // activity returns to the foreground.
        if (PayUtils.loadingDialog != null) {
            PayUtils.loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when another activity such as login or the story editor
        // covers this one, not only when this activity finishes.
        getPresenter().unsubscribeAll();
    }

    /**
     * 显示介绍引导
     */
    private void showIntroGuide() {
        // The guide points at the picture and is keyed by the usage id intro_bottom, which the
        // library uses to remember a guide already shown. A click on it collapses the sheet, and
        // through the sheet callback that also loads comments.
        new MaterialIntroView.Builder(this)
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String introId) {
                        bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                })
                .dismissOnTouch(true)
                .setInfoText(getString(R.string.hint_detail_intro))
                .setTarget(ivTopDetails)
                .setUsageId("intro_bottom")
                .show();
    }

    /**
     * A null originUrl goes straight to the small image. Otherwise a resized original is tried
     * first, with the small image as the fallback on failure. Whichever image ends up shown is
     * reported through setDownloadUrl: the original URL with true, or the small URL with false.
     * The resized URL is never reported.
     */
    public void loadImage(String originUrl, String smallUrl) {
        if (originUrl != null) {
            CUtils.logInfo("屏幕宽度 " + CUtils.getScreenWidth());

            String screenSizeUrl;
            // Example: a screen width of 1080 requests "1440", and a width of 2560 requests
            // "1080".
            if (CUtils.getScreenWidth() > 1920) {
                screenSizeUrl = Utils.resizeImageUrl(originUrl, "1080");
            } else {
                screenSizeUrl = Utils.resizeImageUrl(originUrl, "1440");
            }
            Glide.with(this)
                    .load(screenSizeUrl)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .centerCrop()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // Glide 加载图片简单用法
                            Glide.with(PicDetailActivity.this)
                                    .load(smallUrl + "-medium")
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .crossFade()
                                    .centerCrop()
                                    .into(ivTopDetails);
                            getPresenter().setDownloadUrl(smallUrl, false);
                            // Returning false lets Glide also run its normal failure handling on
                            // the target after the fallback request has started.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            getPresenter().setDownloadUrl(originUrl, true);
                            // Returning false lets Glide go on and put the bitmap into
                            // ivTopDetails itself.
                            return false;
                        }
                    })
                    .into(ivTopDetails);
        } else {
            // Glide 加载图片简单用法
            Glide.with(this)
                    .load(smallUrl + "-medium")
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .crossFade()
                    .centerCrop()
                    .into(ivTopDetails);
            getPresenter().setDownloadUrl(smallUrl, false);
        }
    }

    public void showUser(TUser user) {
        // A null user leaves the previous name and avatar in place, and so does an empty username
        // for the name; an empty avatar URL falls back to the launcher icon.
        if(user != null){
            // 加载用户名
            if (!TextUtils.isEmpty(user.getUsername())) {
                tvUserName.setText(user.getUsername());
            }
            // 加载用户头像
            if (!TextUtils.isEmpty(user.getFigureUrl())) {
                // Glide 加载图片简单用法
                Glide.with(this)
                        .load(user.getFigureUrl())
                        .asBitmap()
                        .into(avUserFigure);
            } else {
                // Glide 加载图片简单用法
                Glide.with(this)
                        .load(R.mipmap.ic_launcher)
                        .centerCrop()
                        .into(avUserFigure);
            }
        }
    }

    public void showCopyrightProtect() {
        tvCopyrightProtect.setVisibility(View.VISIBLE);
    }

    public void showCopyrightAndQuality(Integer copyright, Integer quality) {
        String copyrightText = "";
        switch (copyright) {
            case 301:
                copyrightText = getString(R.string.copyright_type_acc);
                break;
            case 302:
                copyrightText = getString(R.string.copyright_type_copy);
                break;
            case 303:
                copyrightText = getString(R.string.copyright_type_original);
                break;
            default:
                break;
        }
        switch (quality) {
            case 10:
                copyrightText += "     " + getString(R.string.quality_type_1k);
                break;
            case 11:
                copyrightText += "     " + getString(R.string.quality_type_2k);
                break;
            case 12:
                copyrightText += "     " + getString(R.string.quality_type_4k);
                break;
            default:
                break;
        }
        tvCopyright.setText(copyrightText);
    }

    public void showPublishTime(String time) {
        // 加载发表时间
        if (!TextUtils.isEmpty(time)) {
            tvPublishTime.setText(Utils.formatTime(time));
        }
    }

    public void showCounts(Integer likeCount, Integer commentCount, Integer collectCount) {
        // 加载赞，评论，收藏数
        tvData.setText(likeCount + getString(R.string.like_count) +
                "  •  " + commentCount + getString(R.string.comment_count) +
                "  •  " + collectCount + getString(R.string.collect_count));

    }

    public void setAdmireVisible(boolean show) {
        if (show) {
            cvAdmire.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the card's layout space, so nearby views do not shift when admiring
            // is turned off.
            cvAdmire.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public BaseViewHolder<TuringStory> getViewHolder(ViewGroup parent, int viewType) {
        return new TuringStoryViewHolder(parent, this);
    }

    @Override
    public ListConfig getConfig() {
        // Uses the light variants of every list state, whatever ThemeManager says, with an empty
        // view that carries the empty-story text.
        return Constant.getListConfig()
                .setNoMoreRes(R.layout.view_no_more_light)
                .setErrorRes(R.layout.view_error_light)
                .setLoadMoreRes(R.layout.view_progresss_light)
                .setContainerProgressRes(R.layout.page_progress_light)
                .setContainerEmptyRes(R.layout.view_empty_light)
                .setContainerEmptyView(ListViewUtils.createEmptyLightView(this,
                        getString(R.string.view_empty_story_text)));
    }

    @Override
    public int getLayout() {
        return R.layout.activity_pic_detail;
    }

    /**
     * Like, collect, download, admire and add-to-album need a successful login check first, while
     * back, comment, share, opening the author and the picture tap run without one. The picture
     * tap only arrives here when the touch listener above did not consume the release.
     */
    @OnClick({R.id.iv_back, R.id.iv_like, R.id.iv_collect, R.id.iv_comment, R.id.iv_share,
            R.id.iv_download, R.id.layout_common_user, R.id.cv_admire, R.id.iv_top_details,
            R.id.cv_add_album, R.id.fading_tv_hottest_comment})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finishActivity();
                break;
            case R.id.iv_like:
                if (Utils.checkLogin(this)) {
                    getPresenter().toggleLike();
                }
                break;
            case R.id.iv_collect:
                if (Utils.checkLogin(this)) {
                    getPresenter().toggleCollect();
                }
                break;
            case R.id.iv_comment:
                getPresenter().openComments();
                break;
            case R.id.iv_share:
                getPresenter().share();
                break;
            case R.id.iv_download:
                if (Utils.checkLogin(this)) {
                    getPresenter().requestDownload();
                }
                break;
            case R.id.layout_common_user:
                // 打开作者主页
                getPresenter().openUser();
                break;
            case R.id.cv_admire:
                // 赞赏
                if (Utils.checkLogin(this)) {
                    // Passes the publishing user and picture from the presenter along with the
                    // fixed values 0 and 1 to the payment dialog.
                    PayUtils.showPayDialog(this, getPresenter().getPublishUser(),
                            getPresenter().getPic(), 0, 1);
                }
                break;
            case R.id.iv_top_details:
                toggleBottomSheet();
                break;
            case R.id.cv_add_album:
                if (Utils.checkLogin(this)) {
                    // Three gates apply in turn: login, network and the loadingAlbum flag. The
                    // progress bar and flag are set before the presenter call so taps made while
                    // albums load do nothing.
                    if (getPresenter().checkNetWork()) {
                        if (!loadingAlbum) {
                            pbLoading.setVisibility(View.VISIBLE);
                            loadingAlbum = true;
                            getPresenter().showAlbumDialog();
                        }
                    }
                }
                break;
            case R.id.fading_tv_hottest_comment:
                // Once "don't show again" is ticked on either button, isShowHottestComment becomes
                // true and later taps on the ticker do nothing at all.
                boolean isShow = CUtils.getPreferences().getBoolean("isShowHottestComment", false);
                if (!isShow) {
                    new MaterialDialog.Builder(this)
                            .iconRes(R.mipmap.ic_launcher)
                            .limitIconToDefaultSize()
                            .title(R.string.dialog_title_copyright_warn)
                            .positiveText(R.string.dialog_positive_settings)
                            .negativeText(R.string.colors_cancel)
                            .content(R.string.dialog_show_hottest_comment_content)
                            .checkBoxPromptRes(R.string.dialog_not_show_again, false, null)
                            .onPositive(
                                    new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            if (dialog.isPromptCheckBoxChecked()) {
                                                CUtils.getPreferences().edit().putBoolean("isShowHottestComment", true).apply();
                                            }
                                            hottestComment.stop();
                                            hottestComment.setVisibility(View.INVISIBLE);
                                            // The positive button also stops and hides the ticker
                                            // and stores true in the default shared preferences
                                            // under the key_show_hottest_comment string,
                                            // separately from the CUtils flag above.
                                            PreferenceManager.getDefaultSharedPreferences(PicDetailActivity.this)
                                                    .edit()
                                                    .putBoolean(getString(R.string.key_show_hottest_comment), true)
                                                    .apply();
                                        }
                                    })
                            .onNegative(
                                    new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            if (dialog.isPromptCheckBoxChecked()) {
                                                CUtils.getPreferences().edit().putBoolean("isShowHottestComment", true).apply();
                                            }
                                        }
                                    })
                            .show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only ever moves one step up; expanded, dragging and settling states are left alone, so this
     * never closes the sheet.
     */
    private void toggleBottomSheet() {
        switch (bottomSheet.getState()) {
            case BottomSheetBehavior.STATE_HIDDEN:
                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                break;
            case BottomSheetBehavior.STATE_COLLAPSED:
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBottomSheetItemClick(MenuItem menuItem) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and the request codes must match the ones used where
        // each activity was started.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 登录返回
                case 134:
                    Toasty.success(this, getString(R.string.hint_sign_successful)).show();
                    break;
                case 432:
                    getPresenter().onRefresh();
                    break;
                case 852: {
                    // 发表故事
                    TuringStory story = (TuringStory) data.
                            getSerializableExtra("story_content");
                    getPresenter().addStory(story);
                    break;
                }
                // 添加作品至相册
                case 382:
                    // Marks the albums as not loaded before reopening the dialog, so the presenter
                    // does not treat its earlier list as current.
                    getPresenter().setAlbumsLoaded(false);
                    getPresenter().showAlbumDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The tapped item's index in albums is what addToAlbum receives, so the list order must match
     * the presenter's own album order. The neutral button goes to album creation, whose result
     * returns through request 382 above.
     */
    public void showAlbumDialog(final ArrayList<String> albums) {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.choose_pic_album))
                .icon(ContextCompat.getDrawable(this, R.drawable.ic_album))
                .items(albums)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        getPresenter().addToAlbum(position);
                    }
                })
                .autoDismiss(true)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        onCreateAlbumClick(dialog, which);
                    }
                })
                .neutralText(getString(R.string.create_pic_album))
                .show();
        // Reopens the add-to-album gate only after the dialog is on screen, so a second tap during
        // loading cannot start a second request.
        loadingAlbum = false;
    }

    private void onCreateAlbumClick(MaterialDialog dialog, DialogAction which) {
        getPresenter().openAlbumEdit();
    }

    public void showCollectState(boolean collected) {
        if (collected) {
            ivCollect.setImageResource(R.drawable.ic_collect_fill);
            // Clearing the tint list on the filled drawable lets its own colours show; the outline
            // branch leaves tint untouched.
            DrawableCompat.setTintList(ivCollect.getDrawable(), null);
        } else {
            ivCollect.setImageResource(R.drawable.ic_collect_outline);
        }
    }

    public void showLikeState(boolean liked) {
        if (liked) {
            ivLike.setImageResource(R.drawable.ic_like_fill);
            // Same pattern as the collect icon: the filled heart drops its tint, and the outline
            // keeps whatever tint applies.
            DrawableCompat.setTintList(ivLike.getDrawable(), null);
        } else {
            ivLike.setImageResource(R.drawable.ic_like_outline);
        }
    }

    public void showDownloadResult(boolean success, final File file) {
        // The success text depends on presenter.isCopyrighted; the failure path uses a fixed
        // message and offers a retry that calls requestDownload again.
        String message = getPresenter().isCopyrighted() ?
                getString(R.string.cookie_bar_download_success_message_original) :
                getString(R.string.cookie_bar_download_success_message);
        if (success) {
            new CookieBar.Builder(this)
                    .setTitle(getString(R.string.cookie_bar_download_success_title))
                    .setIcon(R.drawable.ic_check)
                    .setMessage(message)
                    .setDuration(2500)
                    .setAction(getString(R.string.cookie_bar_download_set_wall_button),
                            new OnActionClickListener() {
                                @Override
                                public void onClick() {
                                    // getUriForFile throws IllegalArgumentException unless file
                                    // lies under a path configured for ImageUtils.AUTHORITY. The
                                    // content URI plus the read grant below lets the chosen app
                                    // open the file.
                                    Uri uri = FileProvider.getUriForFile(PicDetailActivity.this, ImageUtils.AUTHORITY, file);
                                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                    intent.setDataAndType(uri, "image/jpg");
                                    intent.putExtra("mimeType", "image/jpg");
                                    // setFlags replaces every flag, so it has to come before
                                    // addFlags; reversing them would drop the read grant.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    startActivity(Intent.createChooser(intent, getString(R.string.feedback_choose_wallpaper_app)));
                                }
                            }
                    ).show();
        } else {
            new CookieBar.Builder(this)
                    .setTitle(getString(R.string.cookie_bar_download_err_title))
                    .setIcon(R.drawable.ic_error_outline_white_48dp)
                    .setMessage(getString(R.string.cookie_bar_download_err_message))
                    .setDuration(1500)
                    .setAction(getString(R.string.cookie_bar_download_retry_button),
                            new OnActionClickListener() {
                                @Override
                                public void onClick() {
                                    getPresenter().requestDownload();
                                }
                            })
                    .show();
        }
    }

    /**
     * Lets other code reopen the add-to-album gate without the album dialog being shown.
     */
    public void setLoadingAlbum(boolean loadingAlbum) {
        this.loadingAlbum = loadingAlbum;
    }

    @Override
    public void setTheme() {
        // A base-class hook that picks the translucent light or dark style from ThemeManager's
        // stored choice.
        if (ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.Theme_light_Translucent_Common);
        } else {
            setTheme(R.style.Theme_dark_Translucent_Common);
        }
    }

    @Override
    public void onBackPressed() {
        // finishActivity sets the result before super.onBackPressed runs, so the caller still sees
        // RESULT_OK when the presenter reports changes.
        finishActivity();
        super.onBackPressed();
    }

    @Override
    public void finishActivity() {
        // setResult only reaches the caller if it is set before finish, which is why it comes
        // first.
        if (getPresenter().isChanged()) {
            setResult(RESULT_OK);
        }
        finish();
        // Passing 0 as the enter animation means only this screen's exit animation plays.
        overridePendingTransition(0, R.anim.activity_out);
    }

    public ProgressBar getPbLoading() {
        return pbLoading;
    }

    public void showLoading(boolean show) {
        if (show) {
            // Each show call stores the newest dialog, and the hide branch dismisses only that
            // one.
            loadingDialog = DialogUtils.showLoadingDialog(this);
        } else {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }


    public void setHottestComments(String[] hottestComments) {
        CUtils.logInfo("setHottestComment");
        // Runs whatever state the sheet is in; the ticker is hidden again on the sheet's next move
        // to hidden or expanded.
        hottestComment.setVisibility(View.VISIBLE);
        hottestComment.setTexts(hottestComments);
        hottestComment.restart();
    }
}
