/*
 * Sets a bitmap as the device wallpaper through WallpaperManager, off the main thread, and emits a
 * status code: 200 on success, or -1 when the manager throws an IOException. The screen and bitmap
 * sizes are only logged, and the bitmap is passed on unscaled.
 */
package com.fendato.cwallpaper.model;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.fendato.cwallpaper.utils.CUtils;

import java.io.IOException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WrapperModel {

    public static Observable<Integer> setWallpaper(final Bitmap srcBitmap, final Context context) {
        // just captures the bitmap at call time, but the map below runs only on subscription, on
        // the io scheduler.
        return Observable.just(srcBitmap)
                .map(new Func1<Bitmap, Integer>() {
                    @Override
                    public Integer call(Bitmap bitmap) {
                        CUtils.log("屏幕的宽度" + CUtils.getScreenWidth());
                        CUtils.log("屏幕的高度" + CUtils.getScreenHeight());
                        CUtils.log("图片的宽度" + bitmap.getWidth());
                        CUtils.log("图片的高度" + bitmap.getHeight());

                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
                        try {
                            wallpaperManager.setBitmap(bitmap);
                        } catch (IOException e) {
                            e.printStackTrace();
                            // An IOException never reaches onError, so callers must check the
                            // emitted code to see whether it failed.
                            return -1;
                        }


                        return 200;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



}
