/*
 * Wraps two Bmob queries as RxJava Observables: the list of classifications, and one page of
 * published pictures in a classification. Each subscription issues its query on the io scheduler
 * and delivers, on the Android main thread, either one list and then completion or the
 * BmobException as onError. Picture pages are chained by passing in the smallest picId already
 * received.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.fendato.cwallpaper.model.bean.Classification;
import com.fendato.cwallpaper.model.bean.TuringPic;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassificationModel {
    public static Observable<List<Classification>> fetchClassifications() {
        return Observable.create(new Observable.OnSubscribe<List<Classification>>() {
            @Override
            public void call(final Subscriber<? super List<Classification>> subscriber) {
                // Sorted by classId descending, with no filter or limit applied here.
                new BmobQuery<Classification>().order("-classId").findObjects(new FindListener<Classification>() {
                    @Override
                    public void done(List<Classification> list, BmobException e) {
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

    /**
     * picId is the paging cursor: null fetches the newest twelve pictures, and any other value
     * fetches the twelve just below it.
     */
    public static Observable<List<TuringPic>> fetchTuringPics(final String classification, final Integer picId) {
        return Observable.create(new Observable.OnSubscribe<List<TuringPic>>() {
            @Override
            public void call(final Subscriber<? super List<TuringPic>> subscriber) {
                BmobQuery<TuringPic> query = new BmobQuery<>();
                // Keyset paging: with picId 120 only rows whose picId is below 120 pass, and the
                // descending order with limit 12 then yields 119 downward, so the caller passes
                // the last picId of the previous page.
                if (picId != null) {
                    query.addWhereLessThan("picId", picId);
                }
                // Only published, non-deleted pictures of the given classification are returned,
                // and include embeds each publishUser with just the bracketed fields.
                query.addWhereEqualTo("classification", classification)
                        .setLimit(12).order("-picId")
                        .addWhereEqualTo("isPublish", true)
                        .addWhereNotEqualTo("isDelete", true)
                        .include("publishUser[objectId|username|figureUrl]")
                        .findObjects(new FindListener<TuringPic>() {
                            @Override
                            public void done(List<TuringPic> list, BmobException e) {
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
