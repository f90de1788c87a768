/*
 * Looks up the newest app version record on the Bmob backend and exposes it as an RxJava
 * Observable. Each subscription runs a fresh query, started on the io scheduler, and the result is
 * delivered on the Android main thread.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.fendato.cwallpaper.model.bean.AppVersionInfo;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppVersionModel {
    public static Observable<AppVersionInfo> fetchLatestVersion() {
        // Observable.create defers the query until subscribe, so no request is sent while nothing
        // is subscribed.
        return Observable.create(new Observable.OnSubscribe<AppVersionInfo>() {
            @Override
            public void call(final Subscriber<? super AppVersionInfo> subscriber) {
                // Sorting by versionCode descending with a limit of 1 returns only the row with
                // the highest versionCode.
                new BmobQuery<AppVersionInfo>().setLimit(1).order("-versionCode").findObjects(new FindListener<AppVersionInfo>() {
                    @Override
                    public void done(List<AppVersionInfo> list, BmobException e) {
                        // A query error goes to onError. On success the top row, if there is one, is
                        // emitted, then the stream completes.
                        if (e == null) {
                            if (!list.isEmpty()) subscriber.onNext(list.get(0));
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
