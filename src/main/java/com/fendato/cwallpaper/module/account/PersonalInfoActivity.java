/*
 * Shows a user's profile (avatar, name, slogan, gender, birth date, location) and lets the
 * signed-in user edit each field through dialogs. The presenter decides whose profile is shown: if
 * it returns an id from the intent the screen is read-only. Otherwise a tap opens an input, list
 * or date dialog, and the result goes to PersonalInfoPresenter.updateField or updateUsername with
 * a numeric field code. After a successful save the presenter calls the setters here, closes the
 * loading dialog and sets dataChanged so that finishActivity returns RESULT_OK. An avatar change
 * runs through a storage permission request, a camera or gallery chooser, onActivityResult and a
 * crop step before uploadFigure is called.
 */
package com.fendato.cwallpaper.module.account;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.utils.ImageUtils;
import com.fendato.cwallpaper.utils.ui.DialogUtils;
import com.fendato.cwallpaper.utils.ui.LoadingDialogFragment;
import com.fendato.cwallpaper.utils.ui.ThemeManager;
import com.fendato.cwallpaper.widget.AvatarView;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import rx.functions.Action1;

@RequiresPresenter(PersonalInfoPresenter.class)
public class PersonalInfoActivity extends BaseActivity<PersonalInfoPresenter> {
    /**
     * Passed to both the page start call in onResume and the page end call in onPause, so the two
     * analytics calls always name the same page.
     */
    private final String pageName="PersonalInfoActivity";

    @BindView(R.id.tb_info) Toolbar mTbInfo;
    @BindView(R.id.ivUserProfilePhoto) AvatarView mIvUserProfilePhoto;
    @BindView(R.id.tv_info_change_figure) TextView mTvInfoChangeFigure;
    @BindView(R.id.et_user_name) EditText mEtUserName;
    @BindView(R.id.et_slogan) EditText mEtSlogan;
    @BindView(R.id.et_gender) EditText mEtGender;
    @BindView(R.id.et_birth) EditText mEtBirth;
    @BindView(R.id.et_location) EditText mEtLocation;
    @BindView(R.id.rl_content) RelativeLayout mRlContent;

    /**
     * The last date confirmed in the birth picker, with month stored 1-based. showBirth reads
     * these after the presenter confirms the save, so they are assigned before updateField(420,
     * ...) is sent.
     */
    private int year, month, dayOfMonth;
    /**
     * Only the presenter sets this, through setDataChanged after a save succeeds, and nothing here
     * sets it back to false; finishActivity reads it to choose the result code.
     */
    private boolean dataChanged;//帐号信息已更改
    /**
     * Holds the dialog from the latest showLoading(true). Each such call replaces it, so only the
     * most recent dialog can be dismissed.
     */
    private LoadingDialogFragment loadingDialog;

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        ButterKnife.bind(this);
        onSetToolbar(mTbInfo);

        // The action bar can be null, so the title is set only when it exists.
        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle(R.string.toolbar_title_user_info);

        // With no input type the fields only take clicks, so every edit goes through the dialogs
        // opened in onClick instead of the keyboard.
        mEtUserName.setInputType(InputType.TYPE_NULL);   // disable softInput
        mEtSlogan.setInputType(InputType.TYPE_NULL);
        mEtGender.setInputType(InputType.TYPE_NULL);
        mEtBirth.setInputType(InputType.TYPE_NULL);
        mEtLocation.setInputType(InputType.TYPE_NULL);
        //设置主题色
        try {
            // Tinting is best-effort: any exception from ThemeManager or the toolbar is caught and
            // ignored, and the screen opens untinted.
            if (mTbInfo.getNavigationIcon() != null)
                DrawableCompat.setTint(mTbInfo.getNavigationIcon(), ThemeManager.getThemeButtonColor(this));
            mTbInfo.setTitleTextColor(ThemeManager.getThemeTitleColor(this));
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); //统计页面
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
        // Cancels only the presenter's most recent subscription, so that request's result no
        // longer reaches this activity.
        getPresenter().unsubscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow leaves through finishActivity, so the result code reflects dataChanged just
        // as the back button does.
        if (item.getItemId() == android.R.id.home) {
            finishActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 设置view
     */
    public void showUser(TUser user) {
        // The same id check in onClick blocks every edit, so hiding the link is the only visible
        // sign of read-only mode.
        if (getPresenter().getIdFromIntent() != null)
            //浏览其他人信息、、不可修改
            mTvInfoChangeFigure.setVisibility(View.GONE);

        loadAvatar(user.getFigureUrl());
        // Missing values show fixed English placeholders, and a null or empty slogan uses a string
        // resource. The placeholder then becomes the field text that onClick compares against. For
        // example, "Male or Female" matches no gender list item, so any pick is sent.
        mEtGender.setText(user.getGender() == null ? "Male or Female" : user.getGender());
        mEtLocation.setText(user.getAddress() == null ? "Where" : user.getAddress());
        mEtUserName.setText(user.getUsername());
        mEtBirth.setText(user.getBirth() == null ? "Big Day!" : user.getBirth());
        if (TextUtils.isEmpty(user.getSlogan())) {
            mEtSlogan.setText(getString(R.string.user_slogan_default));
        } else {
            mEtSlogan.setText(user.getSlogan());
        }
    }

    /**
     * Both branches turn off Glide's disk and memory caches, so the avatar is fetched again each
     * time. A null or empty URL loads the launcher icon instead.
     */
    public void loadAvatar(String avatarUrl) {
        if (!TextUtils.isEmpty(avatarUrl)) {
            Glide.with(this)
                    .load(avatarUrl)
                    .dontAnimate()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE) // 不缓存
                    .skipMemoryCache(true)
                    .into(mIvUserProfilePhoto);

        } else {
            Glide.with(this)
                    .load(R.mipmap.ic_launcher)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(mIvUserProfilePhoto);
        }
    }

    /**
     * Receives clicks from all seven bound views through the generated view binding.
     */
    @OnClick({R.id.ivUserProfilePhoto, R.id.tv_info_change_figure, R.id.et_user_name, R.id.et_slogan, R.id.et_gender,
            R.id.et_birth, R.id.et_location})
    public void onClick(View v) {
        // A non-null id skips the whole switch, so taps on another user's profile do nothing.
        if (getPresenter().getIdFromIntent() == null)
            //浏览其他人信息、不可修改
            switch (v.getId()) {
                case R.id.ivUserProfilePhoto:
                    requestStoragePermission();
                    break;
                case R.id.tv_info_change_figure:
                    requestStoragePermission();
                    break;
                case R.id.et_user_name:
                    DialogUtils.showInputDialog(this, R.string.title_username,
                            R.string.hint_user_name, 1, 15, R.string.colors_done,
                            getString(R.string.hint_name), mEtUserName.getText().toString(), new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                    // The input is compared with the signed-in user's stored
                                    // username, not with the field text. An unchanged name starts
                                    // no request and no loading dialog, and a changed one goes to
                                    // updateUsername, which first checks that the name is unused.
                                    if ((!input.toString().equals(BmobUser.getCurrentUser().getUsername()))) {
                                        showLoading(true);
                                        getPresenter().updateUsername(input.toString());
                                    }
                                }
                            }, ContextCompat.getDrawable(this, R.drawable.ic_account));
                    break;
                case R.id.et_slogan:
                    DialogUtils.showInputDialog(this, R.string.title_slogan, R.string.text_slogan,
                            3,
                            20, R.string.colors_done, getString(R.string.hint_name), mEtSlogan.getText().toString(),
                            new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                    // Compared with the slogan as shown, so entering the same text
                                    // (including the default slogan string) sends nothing.
                                    if (!input.toString().equals(mEtSlogan.getText().toString())) {
                                        showLoading(true);
                                        // 414 is the slogan code in the presenter's updateField
                                        // switch. After a successful save applyToView uses it
                                        // again to call setSlogan.
                                        getPresenter().updateField(414, input.toString());
                                    }
                                }
                            }, ContextCompat.getDrawable(this, R.drawable.ic_format_quote));
                    break;
                case R.id.et_gender:
                    DialogUtils.showListDialog(this, null, R.array.gender, new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            // Only a pick that differs from the field text is sent, with code 419,
                            // which the presenter saves as gender.
                            if (!text.toString().equals(mEtGender.getText().toString())) {
                                showLoading(true);
                                getPresenter().updateField(419, text.toString());
                            }
                        }
                    });
                    break;
                case R.id.et_birth:
                    showBirthPicker();
                    break;
                case R.id.et_location:
                    DialogUtils.showInputDialog(this, R.string.dialog_location_title, R.string.text_location,
                            3, 15, R.string.colors_done,
                            getString(R.string.hint_location), mEtLocation.getText().toString(),
                            new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                    if (!input.toString().equals(mEtLocation.getText().toString())) {
                                        showLoading(true);
                                        // 415 is saved as the address, and a successful save
                                        // writes it back through setLocation.
                                        getPresenter().updateField(415, input.toString());
                                    }
                                }
                            },
                            ContextCompat.getDrawable(this, R.drawable.ic_location));
                    break;
            }
    }

    public void setUserName(String newName) {
        mEtUserName.setText(newName);
    }

    public void setSlogan(String newSlogan) {
        mEtSlogan.setText(newSlogan);
    }

    public void setGender(String newGender) {
        mEtGender.setText(newGender);
    }

    /**
     * Built from the picker fields, not from a saved value. For example, 1990, 5 and 7 give
     * "1990-5-7", with no zero padding, the same format that was sent in showBirthPicker.
     */
    public void showBirth() {
        mEtBirth.setText(year + "-" + month + "-" + dayOfMonth);
    }

    public void setLocation(String newLocation) {
        mEtLocation.setText(newLocation);
    }

    /**
     * 选择出生日期
     */
    private void showBirthPicker() {
        // Only the positive button has a callback; the negative button just closes the dialog, so
        // nothing is saved.
        new MaterialDialog.Builder(this).title(R.string.dialog_birth_title).customView(R.layout.dialog_datepicker, false)
                .positiveText(R.string.colors_done).negativeText(R.string.colors_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        showLoading(true);
                        // The DatePicker comes from the dialog's custom layout dialog_datepicker.
                        DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
                        year = datePicker.getYear();
                        // DatePicker months are 0-based, so a June pick returns 5 and is stored as
                        // 6.
                        month = datePicker.getMonth() + 1;
                        dayOfMonth = datePicker.getDayOfMonth();
                        getPresenter().updateField(420, year + "-" + month + "-" + dayOfMonth);
                    }
                })
                .show();
    }

    /**
     * 选择头像来源 本地相册/拍照
     */
    private void showFigureChooser() {
        // The item index decides the source: 0 opens the camera and 1 opens the gallery, and any
        // other index does nothing. Both paths pass the same crop file name.
        DialogUtils.showListDialog(this, null, R.array.change_figure, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                switch (which) {
                    case 0:
                        ImageUtils.openCamera(PersonalInfoActivity.this, "figure.jpg", "crop_figure.jpg");
                        break;
                    case 1:
                        ImageUtils.openGallery(PersonalInfoActivity.this, "crop_figure.jpg");
                }

            }
        });
    }

    /**
     * 获取图片结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The gallery and camera results each start a crop, and the crop result starts the upload.
        // The crop case checks only that data is present, not resultCode.
        switch (requestCode) {
            case 58: // gallery
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    ImageUtils.cropImage(uri);

                }
                break;
            case 320: // camera
                if (resultCode == RESULT_OK) {
                    ImageUtils.cropCapturedImage();
                }
                break;
            case 43: // crop
                if (data != null) {
                    showLoading(true);
                    getPresenter().uploadFigure();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Runs finishActivity first so the result is set, then lets the default back handling run.
        finishActivity();
        super.onBackPressed();
    }

    /**
     * 圈圈转
     */
    public void showLoading(boolean isRunning) {
        // True always opens a new dialog; false dismisses only the one stored last.
        if (isRunning) {
            loadingDialog = DialogUtils.showLoadingDialog(this);
        } else if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

    }

    @Override
    public void finishActivity() {
        // RESULT_OK is set only after at least one successful save; otherwise the activity
        // finishes with its default result.
        if (dataChanged) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void setTheme() {
        // Picks the light or dark translucent style from the ThemeManager preference.
        if (ThemeManager.getInstance(this).getLightTheme()) {
            setTheme(R.style.Theme_light_Translucent_Common);
        } else {
            setTheme(R.style.Theme_dark_Translucent_Common);
        }
    }

    //申请存储权限
    private void requestStoragePermission() {
        //让用户选择我们的App的权限
        RxPermissions.getInstance(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        onPermissionResult(granted);
                    }
                });
    }

    private void onPermissionResult(Boolean isGranted) {
        if (isGranted) {
            showFigureChooser();
        } else {
            // On denial, an explanation dialog is shown whose button asks again, or opens the app's
            // settings once the system no longer asks. A second denial comes back here and shows it
            // once more.
            DialogUtils.showConfirmDialog(this, R.string.dialog_permission_title,
                    R.string.dialog_permission_content, R.string.dialog_positive_settings, false, false,
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            onPermissionDialogAction(dialog, which);
                        }
                    });
        }
    }

    /**
     * Both arguments are ignored. This repeats the permission request while the system can still
     * ask; after a permanent denial it opens the app's settings, where the permission is allowed.
     */
    final void onPermissionDialogAction(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestStoragePermission();
        } else {
            startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
        }
    }

}
