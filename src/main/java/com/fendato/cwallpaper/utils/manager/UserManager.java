/*
 * Coordinates per-user background work around one shared composite of RxJava disposables, so
 * clearDisposables can cancel every tracked request at once. syncUserData starts one TUserModel
 * sync for each preference flag that is still false. clearSession resets those seven flags and the
 * book initialization flag, queues the local data wipe and logs out of Bmob, so a later
 * syncUserData starts all seven syncs again.
 */
package com.fendato.cwallpaper.utils.manager;

import android.content.Context;

import cn.bmob.v3.BmobUser;

import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.TUserModel;
import com.fendato.cwallpaper.utils.CUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class UserManager {
    private static UserManager instance;
    /**
     * Clearing disposes its members but leaves the composite usable, so requests added later are
     * still tracked.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public static UserManager getInstance() {
        if (instance == null) {                            //此处实现了双重验证
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /** 关闭所有请求 */

    public void clearDisposables() {
            // Also disposes the local data wipe queued by clearSession if it is still running.
            disposables.clear();
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void syncUserData() {
        // A missing key reads as false, so with no stored flags every sync starts.
        if (!CUtils.getPreferences().getBoolean("sync_follow", false)) {
            addDisposable(TUserModel.syncFollow());
        }
        if (!CUtils.getPreferences().getBoolean("sync_collect_story", false)) {
            addDisposable(TUserModel.syncCollectStory());
        }
        if (!CUtils.getPreferences().getBoolean("sync_likes_story", false)) {
            addDisposable(TUserModel.syncLikesStory());
        }
        if (!CUtils.getPreferences().getBoolean("sync_likes_book", false)) {
            addDisposable(TUserModel.syncLikesBook());
        }
        if (!CUtils.getPreferences().getBoolean("sync_likes_pic", false)) {
            addDisposable(TUserModel.syncLikesPic());
        }
        if (!CUtils.getPreferences().getBoolean("sync_collect_pic", false)) {
            addDisposable(TUserModel.syncCollectPic());
        }
        if (!CUtils.getPreferences().getBoolean("sync_likes_album", false)) {
            addDisposable(TUserModel.syncLikesAlbum());
        }
    }

    public void clearSession(final Context context) {
        // Each reset opens its own editor and writes asynchronously through apply, so this method
        // does not block on disk.
        CUtils.getPreferences().edit().putBoolean("sync_follow", false).apply();
        CUtils.getPreferences().edit().putBoolean("sync_collect_story", false).apply();
        CUtils.getPreferences().edit().putBoolean("sync_likes_story", false).apply();
        CUtils.getPreferences().edit().putBoolean("sync_likes_book", false).apply();
        CUtils.getPreferences().edit().putBoolean("sync_likes_pic", false).apply();
        CUtils.getPreferences().edit().putBoolean("sync_collect_pic", false).apply();
        CUtils.getPreferences().edit().putBoolean("sync_likes_album", false).apply();
        CUtils.getPreferences().edit().putBoolean("is_initialized_book", false).apply();

        // Tracking the wipe lets clearDisposables cancel it; logOut runs right away without
        // waiting for it to finish.
        addDisposable(SqlModel.clearLocalData(context));
        BmobUser.logOut();                  //登出
    }
}
