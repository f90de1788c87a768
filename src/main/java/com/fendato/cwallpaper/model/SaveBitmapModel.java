/*
 * Writes a bitmap to a new file in the picture directory and emits the file path, or "-1" when an
 * IOException occurs. The file is named from the current time in milliseconds and compressed at
 * quality 100. It is then announced to the media scanner so that gallery apps can list it. The
 * work runs on the io scheduler, and the result is delivered on the main thread.
 */
package com.fendato.cwallpaper.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.fendato.cwallpaper.config.API;
import com.fendato.cwallpaper.utils.CUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SaveBitmapModel {

    public static Observable<String> saveBitmap(final Bitmap bitmap, final Context context) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                subscriber.onNext(bitmap);
            }
        })
                .map(new Func1<Bitmap, String>() {

                    @Override
                    public String call(Bitmap bitmap) {
                        // Millisecond names keep saves apart unless two of them happen within the
                        // same millisecond.
                        String fileName = "/" + System.currentTimeMillis() + ".png";
                        File file = new File(API.PIC_DIR);
                        if (!file.exists()) {
                            CUtils.log("!file.exists()");
                            // mkdirs also creates any missing parent folders of the directory.
                            file.mkdirs();
                        }

                        File imageFile = new File(API.PIC_DIR + fileName);

                        try {

                            if (imageFile.createNewFile()) {
                                FileOutputStream fos = new FileOutputStream(imageFile);
                                try {
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                    fos.flush();
                                } finally {
                                    // Closing in finally releases the stream even when compress or
                                    // flush throws; the IOException then reaches the catch below.
                                    fos.close();
                                }
                                // The scan request is sent only after the stream is closed, so the
                                // scanner sees the finished file.
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.parse("file://" + imageFile.getPath())));

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A real path is never returned from this branch, so callers can tell
                            // failure by the "-1" string.
                            return "-1";
                        }

                        return imageFile.toString();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
