/*
 * Keeps a self-renewing wallpaper refresh cycle going. On each start command with the sync switch
 * on, it sets a cached picture as the wallpaper when Wi-Fi is connected. It then schedules a
 * one-shot alarm whose broadcast reaches AutoSyncReceiver, which starts this service again. The
 * preferences field is filled in onCreate and read by both onStartCommand and onDestroy, and
 * onDestroy restarts the service if it is destroyed while sync is still on.
 */
package com.fendato.cwallpaper.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.model.PicModel;
import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.receiver.AutoSyncReceiver;
import com.fendato.cwallpaper.utils.CUtils;

import java.io.IOException;

import rx.Subscriber;

public class AutoSyncService extends Service {
    WallpaperManager wallpaperManager;
    /**
     * Set in onCreate, which the system runs before onStartCommand or onDestroy, so neither of
     * them sees it null.
     */
    SharedPreferences preferences;
    public AutoSyncService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CUtils.log("后台服务已启动");
        wallpaperManager = WallpaperManager.getInstance(this);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 关闭定时更新服务后重启
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CUtils.log("后台服务已停止");
        boolean isSync = preferences.getBoolean("pref_sync_switch", false);
        // Restarts only when the switch is on, so stopping the service after sync is turned off
        // really ends it.
        if(isSync) {
            Intent serviceIntent = new Intent(this, AutoSyncService.class);
            startService(serviceIntent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CUtils.log("onStartCommand");
        boolean isSync = preferences.getBoolean("pref_sync_switch", false);
        boolean isWifi = CUtils.isWifiConnected();
        // Wi-Fi gates only the download; the alarm below is still armed on other networks, so the
        // cycle keeps going and tries again at the next interval.
        if(isWifi && isSync) {
            syncWallpaper();
        }
        // 执行自动切换壁纸任务
        if (isSync) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            // 默认1分钟后更新
            int time = 1;
            // An empty, missing or unlisted value matches no case and keeps the 1-minute default.
            switch (preferences.getString("pref_duration_list", "")){
                case "1":
                    time = 60;
                    CUtils.log("循环时间：1小时");
                    break;
                case "2":
                    time = 180;
                    CUtils.log("循环时间：3小时");

                    break;
                case "3":
                    time = 360;
                    CUtils.log("循环时间：6小时");
                    break;
                case "4":
                    time = 540;
                    CUtils.log("循环时间：9小时");
                    break;
                case "5":
                    time = 720;
                    CUtils.log("循环时间：12小时");
                    break;
                case "6":
                    time = 1440;
                    CUtils.log("循环时间：24小时");
                    break;
            }
            // Converts minutes to milliseconds on the boot-relative clock. For example, "3" gives
            // 360 * 60 * 1000 = 21,600,000 ms, and the largest value, 1440 minutes, gives
            // 86,400,000 ms, which still fits in an int.
            long triggerTime = SystemClock.elapsedRealtime() + time * 60 * 1000;
            Intent i = new Intent(AutoSyncService.this,AutoSyncReceiver.class);
            // The same intent and request code 0 are used on every run, so set() replaces any
            // alarm still pending rather than stacking a second one.
            PendingIntent pi = PendingIntent.getBroadcast(AutoSyncService.this, 0, i, PendingIntent.FLAG_IMMUTABLE);
            // ELAPSED_REALTIME_WAKEUP counts time spent asleep and wakes the device when it fires.
            // The alarm is one-shot, so each run has to re-arm it.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerTime, pi);
        }
        /* 返回START_STICKY代表  后台服务可以随时被关闭
           也可以重新创建后台服务 */
        return super.onStartCommand(intent, flags, startId);
    }

    private void syncWallpaper(){
        // For each Pic the stream emits, Glide loads its URL as a bitmap and the bitmap becomes
        // the system wallpaper. Errors from the stream are ignored, and the work finishes after
        // onStartCommand has returned.
        PicModel.getCachedPic(APP.getContext())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(Object pic) {
                        applyPic(((Pic)pic));
                    }
                    private void applyPic(Pic pic){
                        Glide.with(APP.getContext())
                                .load(pic.getUrl())
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> anim) {
                                        // A null bitmap is skipped, and an IOException from
                                        // setBitmap is only printed, leaving the current wallpaper
                                        // unchanged.
                                        if(bitmap != null) {
                                            try {
                                                wallpaperManager.setBitmap(bitmap);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                    }
                });
    }
}
