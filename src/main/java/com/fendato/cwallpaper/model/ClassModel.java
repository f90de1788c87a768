/*
 * Fetches one page of pictures from a single category on the Bmob backend and hands it to callers
 * as an RxJava Observable. The query starts only when someone subscribes. It runs on the io
 * scheduler, and its result or error is delivered on the Android main thread.
 */
package com.fendato.cwallpaper.model;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.utils.CUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ClassModel {
    public static Observable<List<Pic>> getPicsByClass(Context context, final int classId, final int page) {

        return Observable.create(new Observable.OnSubscribe<List<Pic>>() {
                    @Override
                    public void call(final Subscriber<? super List<Pic>> subscriber) {

                        BmobQuery<Pic> query = new BmobQuery<>();
                        query.addWhereEqualTo("classId", classId);
                        query.setLimit(12);
                        // Pages are 12 rows wide and page is zero-based. For example, page 2 skips
                        // 24 rows and returns rows 25 to 36, with the highest picId first.
                        query.setSkip(page * 12);
                        query.order("-picId");
                        query.findObjects(new FindListener<Pic>() {
                            @Override
                            public void done(List<Pic> object, BmobException e) {
                                // On success the whole list is emitted once and the stream
                                // completes. On failure the Bmob message and error code become an
                                // error, and no item is emitted.
                                if (e == null) {
                                    CUtils.log("查询成功："+"ClassPic共" + object.size() + "条数据。");
                                    subscriber.onNext(object);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(new Throwable("Bmob失败："+e.getMessage() + "," + e.getErrorCode()));
                                }


                            }
                        });


                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());



    }
}
