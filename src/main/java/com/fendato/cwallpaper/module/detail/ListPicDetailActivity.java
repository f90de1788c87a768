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

/**
 * The annotation names the presenter class that getPresenter() returns. The list base class
 * supplies the story list that sits in the bottom sheet.
 */
@RequiresPresenter(ListPicDetailPresenter.class)
public class ListPicDetailActivity extends ListActivity<ListPicDetailPresenter, TuringStory> implements BottomSheetItemClickListener {

    @BindView(R.id.coordinatorlayout_detail)
    CoordinatorLayout coordinatorlayoutDetail;
    @BindView(R.id.iv_top_details)
    PinchImageViewPager ivTopDetails;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.iv_like)
    ImageView ivLike;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.iv_comment)
    ImageView ivComment;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_publish_time)
    TextView tvPublishTime;
    @BindView(R.id.av_user_figure)
    AvatarView avUserFigure;
    @BindView(R.id.fab_story_write)
    FloatingActionButton fabStoryWrite;
    @BindView(R.id.tv_data)
    TextView tvData;
    @BindView(R.id.tv_copyright)
    TextView tvCopyright;
    @BindView(R.id.cv_admire)
    CardView cvAdmire;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.tv_copyright_protect)
    TextView tvCopyrightProtect;
    @BindView(R.id.fading_tv_hottest_comment)
    FadingTextView hottestComment;

    /**
     * Created in initBottomSheet. toggleBottomSheet, getBottomSheetState and the intro callback
     * all use it, so it must exist before any of them run.
     */
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * True from an album request until showAlbumChooser or setProcessing(false), so a second tap
     * on add-album does nothing while albums load.
     */
    private boolean processing;
    /**
     * Holds only the most recent dialog from showLoading(true), and that is the only one
     * showLoading(false) can dismiss.
     */
    private LoadingDialogFragment loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields stay null until this bind, and every line below reads them.
        ButterKnife.bind(this);

        // The ticker starts hidden and stopped, and stays that way until showHottestComments
        // supplies texts.
        hottestComment.setVisibility(View.INVISIBLE);
        hottestComment.stop();

        //全屏
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // OR-ing the flag turns on full screen without losing the other flags already in the
        // attributes.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // This must run before showIntro, because the intro's click callback calls
        // bottomSheetBehavior.
        initBottomSheet();

        // The write button starts hidden and is shown only when the sheet expands. Its click opens
        // the story editor only after a login check passes.
        fabStoryWrite.hide();
        fabStoryWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkLogin(ListPicDetailActivity.this)) {
                    getPresenter().openStoryWrite();
                }
            }
        });

        showIntro();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The pay dialog is held in a static field. It is dismissed whenever this screen resumes,
        // for example on return from another app.
        if (PayUtils.payDialog != null) {
            PayUtils.payDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter's subscriptions end whenever the activity stops.
        getPresenter().unSubscribe();
    }

    //显示上手时的介绍
    private void showIntro() {
        // The intro spotlights the picture pager. Tapping it dismisses it, and its listener moves
        // the sheet from hidden to collapsed.
        new MaterialIntroView.Builder(this)
                .enableDotAnimation(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.MINIMUM)
                .setDelayMillis(200)
                .enableFadeAnimation(true)
                .setListener(new MaterialIntroListener() {
                    @Override
                    public void onUserClicked(String usageId) {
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
     * A null user changes nothing. An empty name keeps the old text, and a missing avatar URL
     * falls back to the launcher icon.
     */
    public void showUser(TUser user) {
        if (user != null) {
            if (!TextUtils.isEmpty(user.getUsername())) tvUserName.setText(user.getUsername());
            if (!TextUtils.isEmpty(user.getFigureUrl())) {
                Glide.with(this).load(user.getFigureUrl()).crossFade().into(avUserFigure);
            } else {
                Glide.with(this).load(Integer.valueOf(R.mipmap.ic_launcher)).centerCrop().crossFade().into(avUserFigure);
            }
        }
    }

    public void setCopyrightProtectVisible(boolean value) {
        if (value) {
            tvCopyrightProtect.setVisibility(View.VISIBLE);
        } else {
            tvCopyrightProtect.setVisibility(View.GONE);
        }
    }

    public void showCopyrightAndQuality(Integer copyright, Integer quality_type) {
        String text = "";
        switch (copyright) {
            case 301:
                text = getString(R.string.copyright_type_acc);
                break;
            case 302:
                text = getString(R.string.copyright_type_copy);
                break;
            case 303:
                text = getString(R.string.copyright_type_original);
                break;
            default:
                break;
        }
        switch (quality_type) {
            case 10:
                text = text + "     " + getString(R.string.quality_type_1k);
                break;
            case 11:
                text = text + "     " + getString(R.string.quality_type_2k);
                break;
            case 12:
                text = text + "     " + getString( R.string.quality_type_4k);
                break;
            default:
                break;
        }
        tvCopyright.setText(text);
    }

    public void showPublishTime(String time) {
        if (!TextUtils.isEmpty(time)) tvPublishTime.setText(Utils.formatTime(time));
    }

    /**
     * With 5, 2 and 1 the text reads "5" plus the like label, " • ", "2" plus the comment label, "
     * • ", then "1" plus the collect label. A null count is printed as "null".
     */
    public void showCounts(Integer like_count, Integer comment_count, Integer collect_count) {
        tvData.setText(like_count + getString(R.string.like_count) + "  •  " + comment_count + getString(R.string.comment_count) + "  •  " + collect_count + getString(R.string.collect_count));
    }

    /**
     * 隐藏底部顶头
     */
    private void initBottomSheet() {
        // The sheet is looked up inside the coordinator layout and starts hidden, so the picture
        // fills the screen until toggleBottomSheet or the intro reveals the sheet.
        bottomSheetBehavior = BottomSheetBehavior.from(coordinatorlayoutDetail.findViewById(R.id.bottom_sheet));
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull final View bottomSheet, int newState) {
                // The hidden and expanded states both stop and hide the comment ticker. Other
                // states, such as dragging or settling, do nothing.
                switch (newState) {
                    case BottomSheetBehavior.STATE_HIDDEN:
                        hottestComment.stop();
                        hottestComment.setVisibility(View.INVISIBLE);
                        break;

                    case BottomSheetBehavior.STATE_COLLAPSED:
                        if(fabStoryWrite.isShown()){
                            fabStoryWrite.hide();
                        }
                        // On collapse, the write button hides and the presenter refreshes the
                        // collect status and comments for the current picture.
                        getPresenter().checkCollectStatus();
                        getPresenter().loadComments();
                        break;

                    case BottomSheetBehavior.STATE_EXPANDED:
                        if(!fabStoryWrite.isShown()){
                            fabStoryWrite.show();
                        }
                        // On expand, the write button shows and the presenter refreshes the story
                        // list or shows its error.
                        getPresenter().refreshOrShowError();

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
    }

    /**
     * Returns one of the BottomSheetBehavior state constants, so the presenter can check whether
     * the sheet is open.
     */
    public int getBottomSheetState() {
       return bottomSheetBehavior.getState();
    }

    public void setAdmireVisible(boolean value) {
        if (value) {
            cvAdmire.setVisibility(View.VISIBLE);
        } else {
            cvAdmire.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public BaseViewHolder<TuringStory> getViewHolder(ViewGroup parent, int viewType) {
        // Every story row uses the same holder type, whatever the viewType.
        return new TuringStoryViewHolder(parent, this);
    }

    @Override
    public ListConfig getConfig() {
        // Starts from the shared list config and always uses the light resources, whatever theme
        // setTheme picks.
        return  Constant.getListConfig()
                .setNoMoreRes(R.layout.view_no_more_light)
                .setErrorRes(R.layout.view_error_light)
                .setLoadMoreRes( R.layout.view_progresss_light)
                .setContainerProgressRes(R.layout.page_progress_light)
                .setContainerEmptyRes(R.layout.view_empty_light)
                .setContainerEmptyView(ListViewUtils.createEmptyView(this,getString(R.string.view_empty_story_text)));
    }

    @Override
    public int getLayout() {
        return R.layout.activity_list_pic_detail;
    }

    @OnClick({R.id.cv_admire, R.id.iv_like, R.id.iv_comment, R.id.iv_share, R.id.layout_common_user, R.id.iv_back, R.id.fading_tv_hottest_comment, R.id.iv_collect, R.id.iv_download, R.id.cv_add_album})
    public void onViewClicked(View view) {
        // The bound views all route here, so each case matches one id. Like, collect, download,
        // add-album, admire and the write button act only after a login check.
        switch (view.getId()) {
            case R.id.iv_share:
                getPresenter().sharePic();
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
            case R.id.iv_download:
                if (Utils.checkLogin(this)) {
                    getPresenter().downloadPic();
                }
                break;
            case R.id.cv_add_album:
                if (Utils.checkLogin(this)) {
                    // An album request starts only with a network connection and no request in
                    // flight. It shows the progress bar and sets processing, and that flag is
                    // cleared later by showAlbumChooser or setProcessing.
                    if (getPresenter().checkNetWork() && !processing) {
                        pbLoading.setVisibility(View.VISIBLE);
                        processing = true;
                        getPresenter().loadAlbums();
                    }
                }
                break;
            case R.id.cv_admire:
                if (Utils.checkLogin(this)) {
                    PayUtils.showPayDialog(ListPicDetailActivity.this, getPresenter().getPublishUser(), getPresenter().getCurrentPic(), 0, 1);
                }
                break;
            case R.id.layout_common_user:
                getPresenter().openPublisher();
                break;
            case R.id.iv_back:
                finishActivity();
                break;

            case R.id.fading_tv_hottest_comment:
                // If "isShowHottestComment" is true, tapping the ticker does nothing. Otherwise a
                // dialog asks, and either button stores that flag when the checkbox is ticked. The
                // positive button also stops and hides the ticker, and writes true under the
                // settings key in the default preferences, which are separate from the store read
                // here.
                boolean isShowHottestComment = CUtils.getPreferences().getBoolean("isShowHottestComment", false);
                if (!isShowHottestComment) {
                    new MaterialDialog.Builder(this)
                            .iconRes(R.mipmap.ic_launcher)
                            .limitIconToDefaultSize()
                            .title(R.string.dialog_title_copyright_warn)
                            .positiveText(R.string.dialog_positive_settings)
                            .negativeText(R.string.colors_cancel)
                            .content(R.string.dialog_show_hottest_comment_content)
                            .checkBoxPromptRes(R.string.dialog_not_show_again, false, null)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    if (dialog.isPromptCheckBoxChecked()) {
                                        CUtils.getPreferences().edit().putBoolean("isShowHottestComment", true).apply();
                                    }
                                    hottestComment.stop();
                                    hottestComment.setVisibility(View.INVISIBLE);
                                    PreferenceManager.getDefaultSharedPreferences(ListPicDetailActivity.this)
                                            .edit().putBoolean(ListPicDetailActivity.this.getString(R.string.key_show_hottest_comment), true).apply();
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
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
        }
    }

    public void toggleBottomSheet() {
        // A collapsed sheet expands. A hidden sheet collapses, and the picture info is bound
        // again. Expanded or moving states are left as they are.
        switch (bottomSheetBehavior.getState()) {
            case BottomSheetBehavior.STATE_COLLAPSED:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                break;
            case BottomSheetBehavior.STATE_HIDDEN:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                getPresenter().bindPicInfo();
                break;
            default:
                break;
        }
    }

    public void showAlbumChooser(ArrayList<String> albums) {
        new MaterialDialog.Builder(this)
                .title(getString(R.string.choose_pic_album))
                .icon(ContextCompat.getDrawable(this, R.drawable.ic_album))
                .items(albums)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // The presenter gets the index of the album chosen in the list it
                        // supplied.
                        getPresenter().addToAlbum(position);
                    }
                })
                .autoDismiss(true)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        getPresenter().openAlbumEdit();
                    }
                })
                .neutralText(getString(R.string.create_pic_album))
                .show();
        // Cleared once the dialog is showing rather than after a choice, so cancelling the dialog
        // still allows a new request.
        processing = false;
    }

    /**
     * The filled icon has its tint removed so its own colours show. The outline icon keeps
     * whatever tint the view applies.
     */
    public void setCollectState(boolean state) {
        if (state) {
            ivCollect.setImageResource(R.drawable.ic_collect_fill);
            DrawableCompat.setTintList(ivCollect.getDrawable(), null);
        } else {
            ivCollect.setImageResource(R.drawable.ic_collect_outline);
        }
    }

    public void setLikeState(boolean state) {
        if (state) {
            ivLike.setImageResource(R.drawable.ic_like_fill);
            DrawableCompat.setTintList(ivLike.getDrawable(), null);
        } else {
            ivLike.setImageResource(R.drawable.ic_like_outline);
        }
    }


    @Override
    public void onBottomSheetItemClick(MenuItem item) {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理返回的 resultCode
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK results are handled, dispatched by request code. The story case reads
            // the "story_content" extra, so its data intent must not be null.
            switch (requestCode) {
                case 134:
                    Toasty.success(ListPicDetailActivity.this, getString(R.string.hint_sign_successful)).show();
                    break;
                case 382:
                    getPresenter().setAlbumsLoaded(false);
                    getPresenter().loadAlbums();
                    break;
                case 852:
                    TuringStory turingStory = (TuringStory) data.getSerializableExtra("story_content");
                    getPresenter().addStory(turingStory);
                    break;
                case 432:
                    getPresenter().onRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    public void showDownloadResult(boolean value, final File file) {
        String message;
        if (getPresenter().isCopyrighted()) {
            message = getString(R.string.cookie_bar_download_success_message_original);
        } else {
            Random random = new Random();
            message = getResources().getStringArray(R.array.download_text)[random.nextInt(4)];
        }
        if (value) {
            // On success a bar shows for 2500 ms. Its action offers the saved file to another app
            // to set as wallpaper.
            new CookieBar.Builder(this)
                    .setTitle(getString(R.string.cookie_bar_download_success_title))
                    .setIcon(R.drawable.ic_check)
                    .setMessage(message)
                    .setDuration(2500)
                    .setAction(getString(R.string.cookie_bar_download_set_wall_button), new OnActionClickListener() {
                        @Override
                        public void onClick() {
                            // Offers the downloaded file to other apps through a chooser, using a
                            // content Uri from the FileProvider, with the MIME type also passed as the
                            // "mimeType" extra.
                            Uri uri = FileProvider.getUriForFile(ListPicDetailActivity.this, ImageUtils.AUTHORITY, file);
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/jpg");
                            intent.putExtra("mimeType", "image/jpg");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            ListPicDetailActivity.this.startActivity(Intent.createChooser(intent, getString(R.string.feedback_choose_wallpaper_app)));
                        }
                    })
                    .show();
        } else {
            // On failure a shorter bar shows for 1500 ms. Its action retries the download through
            // the presenter.
            new CookieBar.Builder(this)
                    .setTitle(getString(R.string.cookie_bar_download_err_title))
                    .setIcon(R.drawable.ic_error_outline_white_48dp)
                    .setMessage(getString(R.string.cookie_bar_download_err_message))
                    .setDuration(1500)
                    .setAction(getString(R.string.cookie_bar_download_retry_button), new OnActionClickListener() {
                        @Override
                        public void onClick() {
                            getPresenter().downloadPic();
                        }
                    })
                    .show();
        }
    }

    public void setProcessing(boolean value) {
        // Lets the presenter clear the album guard, for example when loading fails before
        // showAlbumChooser runs.
        processing = value;
    }


    @Override
    public void setTheme() {
        // Picks the translucent light or dark style from the theme manager's flag.
        if (ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.Theme_light_Translucent_Common);
        } else {
            setTheme(R.style.Theme_dark_Translucent_Common);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishActivity so the caller always receives the result and the exit
        // animation plays.
        finishActivity();
    }

    @Override
    public void finishActivity() {
        // Both branches return RESULT_OK with the current position, and only the first adds the
        // presenter's picture list as "newList". The shared picture list is then cleared, and the
        // activity finishes with no enter animation and the activity_out exit animation.
        if (getPresenter().isMaxImgAdd()) {
            Intent intent = new Intent();
            intent.putExtra("position", getPresenter().getCurrentPosition());
            intent.putExtra("newList", getPresenter().getPics());
            setResult(Activity.RESULT_OK, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("position", getPresenter().getCurrentPosition());
            setResult(Activity.RESULT_OK, intent);
        }
        PicListManager.clearTuringPics();
        finish();
        overridePendingTransition(0, R.anim.activity_out);
    }

    public ProgressBar getProgressBar() {
        return pbLoading;
    }

    /**
     * Passing false dismisses only the last dialog created. If no dialog was ever shown, the call
     * does nothing.
     */
    public void showLoading(boolean show){
        if (show){
            loadingDialog = DialogUtils.showLoadingDialog(this);
        }else {
            if (loadingDialog!=null){
                loadingDialog.dismiss();
            }
        }
    }

    public void showHottestComments(String[] hottest_comments) {
        // A null or empty array hides and stops the ticker. Otherwise the ticker is shown, gets
        // the new texts and starts again from the beginning.
        if (hottest_comments == null || hottest_comments.length == 0) {
            hottestComment.setVisibility(View.INVISIBLE);
            hottestComment.stop();
        } else {
            CUtils.log("setHottestComment");
            hottestComment.setVisibility(View.VISIBLE);
            hottestComment.setTexts(hottest_comments);
            hottestComment.restart();
        }
    }

    public PinchImageViewPager getTopDetailsPager() {
        // Exposes the picture pager so the presenter can fill and control it.
        return ivTopDetails;
    }
}
