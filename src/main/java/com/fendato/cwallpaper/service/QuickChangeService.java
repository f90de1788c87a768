/*
 * Changes the wallpaper once per start request. Each onStartCommand subscribes to PicModel's
 * cached-picture stream and, for each Pic it emits, loads its URL as a bitmap with Glide and
 * passes it to WallpaperManager. Unlike AutoSyncService, it checks no preference or network state
 * and schedules nothing afterwards.
 */
package com.fendato.cwallpaper.service;

import android.app.Service;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.model.PicModel;
import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.utils.CUtils;

import java.io.IOException;

import rx.Subscriber;

public class QuickChangeService extends Service {
    /**
     * Obtained in onCreate, which runs before the first onStartCommand, so the Glide callback can
     * use it.
     */
    WallpaperManager wallpaperManager;
    public QuickChangeService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CUtils.log("一键切换壁纸onCreate");
        wallpaperManager = WallpaperManager.getInstance(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 执行切换壁纸任务
        changeWallpaper();
        return super.onStartCommand(intent, flags, startId);
    }

    private void changeWallpaper(){
        // Loading and setting happen asynchronously, so onStartCommand returns before the
        // wallpaper actually changes. Errors from the picture stream are ignored.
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
                                        // setBitmap is only printed, so the old wallpaper stays in
                                        // place.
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
