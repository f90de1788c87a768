/*
 * Handles app updates in two stages. checkUpdate compares each version from AppVersionModel with
 * the installed versionCode and with an ignored version stored in preferences, then reports
 * through UpdateCallback. Both download methods send the package through the shared download
 * helper to Constant.UPDATE_APK_PATH. One shows progress in a notification that becomes an install
 * shortcut, and the other records an isSilentUpdate preference for a later prompt. installIntent
 * opens the file through the FileProvider authority from ImageUtils.
 */
package com.fendato.cwallpaper.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.model.AppVersionModel;
import com.fendato.cwallpaper.model.bean.AppVersionInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;
import rx.Subscriber;

/**
 * 检查新版本（后台最新的 AppVersionInfo 与本机 versionCode 比较），下载新版安装包到 Constant.UPDATE_APK_PATH
 */
public class UpdateAppUtils {

    private static final String CHANNEL_ID = "update";
    /**
     * A single id is used, so the done or failed state replaces the progress notification instead
     * of adding a second one.
     */
    private static final int NOTIFICATION_ID = 1010;

    public interface UpdateCallback {
        void onUpdateAvailable(AppVersionInfo info);

        void onLatestVersion();
    }

    /**
     * 本机的版本号
     */
    public static int getVersionCode() {
        Context context = APP.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package is not found, so any positive server version then counts
            // as newer.
            return 0;
        }
    }

    /**
     * 后台有更高的版本号、且不是用户选择忽略的版本时回调 onUpdateAvailable，否则 onLatestVersion
     */
    public static void checkUpdate(final UpdateCallback callback) {
        AppVersionModel.fetchLatestVersion().subscribe(new Subscriber<AppVersionInfo>() {
            // Set when any emitted version qualifies, so onCompleted reports "latest" only if none
            // did.
            private boolean found;

            @Override
            public void onCompleted() {
                if (!found) {
                    callback.onLatestVersion();
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error only logs; neither callback runs, so the caller gets no answer.
                CUtils.log("检查更新失败：" + e.getMessage());
            }

            @Override
            public void onNext(AppVersionInfo info) {
                int ignoreVersion = CUtils.getPreferences().getInt("IgnoreVersion", 0);
                // Example: with installed 12 and server 14, an IgnoreVersion of 14 gives no
                // update, while an IgnoreVersion of 13 reports 14.
                if (info.getVersionCode() > getVersionCode() && info.getVersionCode() != ignoreVersion) {
                    found = true;
                    callback.onUpdateAvailable(info);
                }
            }
        });
    }

    /**
     * 安装该安装包的 Intent：文件经 FileProvider 交给安装程序；context 可以不是 Activity，所以带 NEW_TASK
     */
    public static Intent installIntent(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile throws unless the provider behind this authority exposes the package's
        // folder.
        intent.setDataAndType(FileProvider.getUriForFile(context, ImageUtils.AUTHORITY, apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * 在通知栏显示进度并下载，完成后点击通知安装
     */
    public static void downloadApkWithNotification(String url) {
        final Context context = APP.getContext();
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26, and there the channel must be created before notifying
        // on its id.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.update_channel), NotificationManager.IMPORTANCE_LOW));
        }
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.hint_downloading))
                .setProgress(0, 0, true)
                .setOngoing(true);
        manager.notify(NOTIFICATION_ID, builder.build());
        download(url, new DownloadListener() {
            @Override
            public void onDone(File apk) {
                // On success the notification stops being ongoing, clears itself when tapped, and
                // launches the installer through installIntent; FLAG_IMMUTABLE stops the receiver
                // from altering the pending intent.
                builder.setContentText(context.getString(R.string.update_download_done))
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(context, 0, installIntent(context, apk), PendingIntent.FLAG_IMMUTABLE));
                manager.notify(NOTIFICATION_ID, builder.build());
            }

            @Override
            public void onFailed() {
                // A failure leaves a plain message with no tap action.
                builder.setContentText(context.getString(R.string.update_download_failed))
                        .setProgress(0, 0, false)
                        .setOngoing(false);
                manager.notify(NOTIFICATION_ID, builder.build());
            }
        });
    }

    /**
     * 静默下载（Wi-Fi 下自动下载），下次提示更新时直接安装
     */
    public static void downloadApkSilently(String url) {
        // The flag is set before the download starts and is cleared only on failure, so true means
        // a download was started and not reported failed.
        CUtils.getPreferences().edit().putBoolean("isSilentUpdate", true).apply();
        download(url, new DownloadListener() {
            @Override
            public void onDone(File apk) {
                CUtils.log("新版本已静默下载：" + apk.getAbsolutePath());
            }

            @Override
            public void onFailed() {
                CUtils.getPreferences().edit().putBoolean("isSilentUpdate", false).apply();
            }
        });
    }

    private interface DownloadListener {
        void onDone(File apk);

        void onFailed();
    }

    private static void download(String url, final DownloadListener listener) {
        // Both download paths target this one file; FileCallBack saves into its parent folder
        // under its name.
        final File apk = new File(Constant.UPDATE_APK_PATH);
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(apk.getParent(), apk.getName()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                CUtils.log("安装包下载失败：" + e.getMessage());
                // The partly written file is removed, so a file-exists check later does not treat
                // a failed download as a finished package.
                apk.delete();
                listener.onFailed();
            }

            @Override
            public void onResponse(File response, int id) {
                listener.onDone(response);
            }
        });
    }
}
