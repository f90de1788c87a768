/*
 * Builds and shows the app's Material dialogs and a loading fragment through static helpers, each
 * of which stores the dialog it shows in currentDialog before returning it. The custom-layout
 * dialogs look up their views on the dialog after show(). The update dialog reads and writes
 * several shared-preference keys (IgnoreVersion, UpdateDetails, isSilentUpdate, isApplyAPP) and
 * hands the download or install to UpdateAppUtils. The loading fragment is kept in loadingFragment
 * so that dismissLoadingDialog can close it later, and only the most recent one is kept.
 */
package com.fendato.cwallpaper.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ArrayRes;
import android.support.annotation.StringRes;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.bean.AppVersionInfo;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.module.setting.SettingsOptionManager;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.UpdateAppUtils;
import com.fendato.cwallpaper.utils.Utils;
import com.fendato.cwallpaper.widget.AvatarView;
import com.fendato.cwallpaper.widget.Toasty;

import java.io.File;

public class DialogUtils {

    /**
     * The most recently shown dialog. The update dialog's click listeners keep their own reference
     * to the dialog they belong to.
     */
    private static MaterialDialog currentDialog;//当前对话框

    /**
     * Holds only the latest fragment from showLoadingDialog; a second call replaces it, so
     * dismissLoadingDialog closes only the newest one.
     */
    private static LoadingDialogFragment loadingFragment;//加载对话框

    public static MaterialDialog showInputDialog(Context context, @StringRes int titleRes, @StringRes int contentRes,
                                                 int min, int max, @StringRes int positive, String hint, String prefill,
                                                 MaterialDialog.InputCallback callback, Drawable icon) {
        // Input is limited to min..max characters through inputRange, and the keyboard uses
        // person-name text with each word capitalised. The false argument to input() disallows an
        // empty entry, and the callback receives the typed text.
        currentDialog = new MaterialDialog.Builder(context)
                .title(titleRes)
                .content(contentRes)
                .icon(icon)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .inputRange(min, max)
                .positiveText(positive)
                .input(hint, prefill, false, callback)
                .show();
        return currentDialog;
    }

    /**
     * Same as showInputDialog, but it passes an extra value of 30dp converted with CUtils.dpToPx,
     * and its input type is plain text with the cap-words flag.
     */
    public static MaterialDialog showWideInputDialog(Context context, @StringRes int titleRes, @StringRes int contentRes,
                                                     int min, int max, @StringRes int positive, String hint, String prefill,
                                                     MaterialDialog.InputCallback callback, Drawable icon) {
        currentDialog = new MaterialDialog.Builder(context)
                .title(titleRes)
                .content(contentRes)
                .maxIconSize(CUtils.dpToPx(30.0F))
                .icon(icon)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                .inputRange(min, max)
                .positiveText(positive)
                .input(hint, prefill, false, callback)
                .show();
        return currentDialog;
    }

    public static MaterialDialog showSingleChoiceDialog(Context context, @StringRes int titleRes, @ArrayRes int listRes,
                                                        @StringRes int positive, int choiceItem,
                                                        MaterialDialog.ListCallbackSingleChoice choiceCallback) {
        // choiceItem is the index preselected in the list loaded from listRes; the callback
        // receives the chosen item.
        currentDialog = new MaterialDialog.Builder(context)
                .title(titleRes)
                .items(listRes)
                .itemsCallbackSingleChoice(choiceItem, choiceCallback)
                .positiveText(positive)
                .show();
        return currentDialog;
    }

    public static MaterialDialog showListDialog(Context context, Drawable icon, @ArrayRes int listRes, MaterialDialog.ListCallback callback) {
        // No title or buttons are set; autoDismiss(true) closes the list once an item is picked
        // and passed to callback.
        currentDialog = new MaterialDialog.Builder(context)
                .icon(icon)
                .items(listRes)
                .itemsCallback(callback)
                .autoDismiss(true)
                .show();
        return currentDialog;
    }

    public static MaterialDialog showAdmireDialog(Context context, TUser admireUser, View.OnClickListener listener) {
        currentDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_admire, false)
                .show();
        // Views are looked up on the shown dialog. All seven amount and other-amount views share
        // one listener, so the caller must tell them apart by view id.
        final AvatarView figure = (AvatarView) currentDialog.findViewById(R.id.av_user_figure);
        final TextView nameView = (TextView) currentDialog.findViewById(R.id.tv_user_name);
        final TextView sixMoney = (TextView) currentDialog.findViewById(R.id.tv_admire_money_one);
        final TextView twelveMoney = (TextView) currentDialog.findViewById(R.id.tv_admire_money_two);
        final TextView eighteenMoney = (TextView) currentDialog.findViewById(R.id.tv_admire_money_three);
        final TextView twentyFourMoney = (TextView) currentDialog.findViewById(R.id.tv_admire_money_four);
        final TextView fiftyMoney = (TextView) currentDialog.findViewById(R.id.tv_admire_money_five);
        final TextView oneHundredMoney = (TextView) currentDialog.findViewById(R.id.tv_admire_money_six);
        final TextView other = (TextView) currentDialog.findViewById(R.id.tv_other);
        sixMoney.setOnClickListener(listener);
        twelveMoney.setOnClickListener(listener);
        eighteenMoney.setOnClickListener(listener);
        twentyFourMoney.setOnClickListener(listener);
        fiftyMoney.setOnClickListener(listener);
        oneHundredMoney.setOnClickListener(listener);
        other.setOnClickListener(listener);
        // With a user, the avatar is loaded from its figure URL through Glide, or set to the
        // launcher icon if the URL is empty, and the user name is shown. With null, the avatar is
        // hidden and a fixed 16sp title replaces the name.
        if (admireUser != null) {
            if (!TextUtils.isEmpty(admireUser.getFigureUrl())) {
                Glide.with(context).load(admireUser.getFigureUrl()).asBitmap().into(figure);
            } else {
                figure.setImageResource(R.mipmap.ic_launcher);
            }
            nameView.setText(admireUser.getUsername());
        } else {
            figure.setVisibility(View.GONE);
            nameView.setTextSize(16.0F);
            nameView.setText("星尘·STARDUST");
        }
        return currentDialog;
    }

    public static LoadingDialogFragment showLoadingDialog(Activity context) {
        loadingFragment = new LoadingDialogFragment();
        // Shown on the activity's framework FragmentManager under the tag loadingDialog.
        loadingFragment.show(context.getFragmentManager(), "loadingDialog");
        return loadingFragment;
    }

    public static MaterialDialog showUpdateDialog(final Context context, final AppVersionInfo versionInfo, final boolean isDownload) {
        // A forced update makes the dialog non-cancelable, so back presses and outside taps can't
        // close it.
        currentDialog = new MaterialDialog.Builder(context)
                .customView(R.layout.dialog_update, false)
                .cancelable(!versionInfo.getForceUpdate())
                .show();
        final MaterialDialog updateDialog = currentDialog;
        TextView version = (TextView) currentDialog.findViewById(R.id.tv_app_version);
        TextView details = (TextView) currentDialog.findViewById(R.id.tv_content);
        final CheckBox ignoreBox = (CheckBox) currentDialog.findViewById(R.id.checkbox_ignore);
        TextView update = (TextView) currentDialog.findViewById(R.id.tv_install);
        TextView cancel = (TextView) currentDialog.findViewById(R.id.tv_cancel);
        // When the APK is already downloaded, the ignore option is hidden and the hint and button
        // switch to install wording.
        if (isDownload) {
            ignoreBox.setVisibility(View.INVISIBLE);
            TextView updateHint = (TextView) currentDialog.findViewById(R.id.tv_update_hint);
            updateHint.setText(context.getString(R.string.update_already_download));
            update.setText(context.getString(R.string.dialog_install_button));
        }

        version.setText(versionInfo.getCurVersion());
        details.setText(versionInfo.getDetails());

        //更新
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap sets isApplyAPP to true before branching. If the APK is not
                // downloaded, the toast always shows. When isSilentUpdate is true, that flag is
                // reset and no download starts from here. Otherwise the details are saved and a
                // notification download of versionInfo's URL begins.
                updateDialog.dismiss();
                CUtils.getPreferences().edit().putBoolean("isApplyAPP", true).apply();
                if (isDownload) {
                    // Installs the file at Constant.UPDATE_APK_PATH, as the download notification does.
                    context.startActivity(UpdateAppUtils.installIntent(context, new File(Constant.UPDATE_APK_PATH)));
                } else {
                    Toasty.info(context, context.getString(R.string.hint_downloading)).show();
                    if (!CUtils.getPreferences().getBoolean("isSilentUpdate", false)) {//如果不是静默更新
                        CUtils.getPreferences().edit().putString("UpdateDetails", versionInfo.getDetails()).apply();
                        UpdateAppUtils.downloadApkWithNotification(versionInfo.getUrl());
                    } else {
                        CUtils.getPreferences().edit().putBoolean("isSilentUpdate", false).apply();
                    }
                }
            }
        });

        //取消
        if (versionInfo.getForceUpdate()) {//强制更新
            // On a forced update the cancel view gets the force-update label and no listener, and
            // the ignore box is hidden, so updating is the only action left.
            cancel.setText(context.getString(R.string.update_force));
            ignoreBox.setVisibility(View.INVISIBLE);
        } else {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Preferences change only when no download exists yet. A checked box records
                    // this version code in IgnoreVersion; an unchecked one resets it to 0 and may
                    // start a silent download.
                    updateDialog.dismiss();
                    if (!isDownload) {//如果没下载过APP
                        if (ignoreBox.isChecked()) {
                            CUtils.getPreferences().edit().putInt("IgnoreVersion", versionInfo.getVersionCode()).apply();
                        } else {
                            CUtils.getPreferences().edit().putInt("IgnoreVersion", 0).apply();//清除IgnoreVersion
                            //如果自动下载
                            if (CUtils.isWifiConnected() && SettingsOptionManager.getInstance(APP.getInstance()).getAutoDownload()
                                    .equals("wifi") && versionInfo.getVersionCode() > CUtils.getPreferences().getInt("IgnoreVersion", 0)) {
                                // Reached only on Wi-Fi, with the auto-download setting equal to
                                // wifi and a positive version code, because apply() has already
                                // put 0 in IgnoreVersion in memory when the comparison reads it.
                                // The details are saved and the silent download starts unless the
                                // APK is already there.
                                if (!Utils.isUpdateApkDownloaded((Context) null)) {
                                    CUtils.getPreferences().edit().putString("UpdateDetails", versionInfo.getDetails()).apply();
                                    UpdateAppUtils.downloadApkSilently(versionInfo.getUrl());
                                }
                            }
                        }
                    }
                }
            });
        }
        return currentDialog;
    }

    public static MaterialDialog showConfirmDialog(Context context, @StringRes int title, @StringRes int content,
                                                   @StringRes int positive, boolean hasCancel,
                                                   boolean cancelable, MaterialDialog.SingleButtonCallback callback) {
        // Without hasCancel the negative label stays an empty string. Only the positive button
        // gets a callback, and cancelable controls back and outside dismissal.
        String cancel = "";
        if (hasCancel) {
            cancel = context.getString(R.string.dialog_negative_settings);
        }
        currentDialog = new MaterialDialog.Builder(context)
                .title(title)
                .content(content)
                .positiveText(positive)
                .negativeText(cancel)
                .cancelable(cancelable)
                .onPositive(callback)
                .show();
        return currentDialog;
    }

    /**
     * Does nothing if no loading dialog was ever shown. The field is not cleared afterward, so it
     * still refers to the last fragment.
     */
    public static void dismissLoadingDialog() {
        if (loadingFragment != null) {
            loadingFragment.dismiss();
        }
    }
}
