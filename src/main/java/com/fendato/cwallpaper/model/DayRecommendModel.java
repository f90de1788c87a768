/*
 * Loads the latest fifteen published daily recommendations from Bmob as a single list, querying on
 * the io scheduler and delivering on the Android main thread. A failed query is passed to onError.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.fendato.cwallpaper.model.bean.DayRecommend;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DayRecommendModel {
    public static Observable<List<DayRecommend>> fetchDayRecommends() {
        return Observable.create(new Observable.OnSubscribe<List<DayRecommend>>() {
            @Override
            public void call(final Subscriber<? super List<DayRecommend>> subscriber) {
                // The highest recommendId comes first. include expands the pic pointer and the
                // user who published that pic, so each entry arrives with its picture and
                // publisher filled in.
                new BmobQuery<DayRecommend>()
                        .setLimit(15)
                        .addWhereEqualTo("isPublish", true)
                        .order("-recommendId")
                        .include("pic,pic.publishUser")
                        .findObjects(new FindListener<DayRecommend>() {
                            @Override
                            public void done(List<DayRecommend> list, BmobException e) {
                                if (e == null) {
                                    subscriber.onNext(list);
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
