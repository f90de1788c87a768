/*
 * Holds an in-memory copy of the app's settings options, read once from the default
 * SharedPreferences when the single instance is built. Callers get it through getInstance, and
 * SettingsFragment updates its fields through the setters when the user changes a preference. The
 * setters only change these fields and do not write to SharedPreferences. The defaults for missing
 * keys match those SettingsFragment uses when showing the items.
 */
package com.fendato.cwallpaper.module.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fendato.cwallpaper.R;

/**
 * Usage：封装SharedPreference，统一对外提供一些选项的访问
 */
public class SettingsOptionManager {

    /**
     * Built lazily by getInstance and then shared by every caller.
     */
    private static SettingsOptionManager instance;

    private String watchQuality;

    private String downloadQuality;

    private boolean onlyWifi;

    private boolean use4GDownload;

    private String autoDownload;

    /**
     * Not loaded in the constructor, so it is false until setNotifyOnUpdate is called.
     */
    private boolean notifyOnUpdate;

    /**
     * Not loaded in the constructor, so it is null until setCacheLimit is called.
     */
    private Double cacheLimit;

    private boolean showHottestComment;

    private boolean autoSetAlbumCover;


    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each building one. The context passed on later calls is not
     * used.
     */
    public static SettingsOptionManager getInstance(Context context) {

        if (instance == null) {

            synchronized (SettingsOptionManager.class) {

                if (instance == null) {

                    instance = new SettingsOptionManager(context);
                }
            }
        }

        return instance;
    }


    private SettingsOptionManager(Context context) {

        // The context is used only here, to reach the preferences file and the key strings, and is
        // not kept by the instance.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        watchQuality = sharedPreferences.getString(context.getString(R.string.key_watch_quality), "standard");
        downloadQuality = sharedPreferences.getString(context.getString(R.string.key_download_quality), "standard");

        onlyWifi = sharedPreferences.getBoolean(context.getString(R.string.key_only_wifi), false);
        use4GDownload = sharedPreferences.getBoolean(context.getString(R.string.key_4G_download), true);
        autoDownload = sharedPreferences.getString(context.getString(R.string.key_auto_download), "wifi");

        showHottestComment = sharedPreferences.getBoolean(context.getString(R.string.key_show_hottest_comment), true);

        autoSetAlbumCover = sharedPreferences.getBoolean(context.getString(R.string.key_auto_set_album_cover), true);
    }


    public boolean getAutoSetAlbumCover() {

        return autoSetAlbumCover;
    }

    public void setAutoSetAlbumCover(boolean autoSetAlbumCover) {

        this.autoSetAlbumCover = autoSetAlbumCover;
    }


    public void setWatchQuality(String watchQuality) {

        this.watchQuality = watchQuality;
    }

    public String getDownloadQuality() {

        return downloadQuality;
    }

    public void setDownloadQuality(String downloadQuality) {

        this.downloadQuality = downloadQuality;
    }

    public void setOnlyWifi(boolean onlyWifi) {

        this.onlyWifi = onlyWifi;
    }

    public void setUse4GDownload(boolean use4GDownload) {

        this.use4GDownload = use4GDownload;
    }

    public String getAutoDownload() {

        return autoDownload;
    }

    public void setAutoDownload(String autoDownload) {

        this.autoDownload = autoDownload;
    }

    public boolean isNotifyOnUpdate() {
        return notifyOnUpdate;
    }

    public void setNotifyOnUpdate(boolean notifyOnUpdate) {
        this.notifyOnUpdate = notifyOnUpdate;
    }

    public Double getCacheLimit() {
        return cacheLimit;
    }

    public void setCacheLimit(Double cacheLimit) {
        this.cacheLimit = cacheLimit;
    }

    public boolean getShowHottestComment() {
        return showHottestComment;
    }

    public void setShowHottestComment(boolean showHottestComment) {
        this.showHottestComment = showHottestComment;
    }
}
