/*
 * Wraps the Bmob picture queries as RxJava Observables: paged lists by newest picId or by download
 * count, a total count, a fetch that replaces the local cache through DBManager, a read of one
 * cached picture, and a fire-and-forget download counter. Each query starts only when subscribed.
 * Most of them work on the io scheduler and report on the Android main thread, but countPics sets
 * no schedulers. getCachedPic reads whatever refreshPicCache last stored, so the cache has rows
 * only after a refresh has succeeded.
 */
package com.fendato.cwallpaper.model;

import android.content.Context;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fendato.cwallpaper.db.DBManager;
import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.utils.CUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class PicModel {
    /**
     * Emits one zero-based page of all pictures, 12 per page, newest picId first; a successful
     * query delivers the list as a single onNext.
     */
    public static Observable<List<Pic>> loadPicPage(final int page) {
        return Observable.create(new Observable.OnSubscribe<List<Pic>>() {
                    @Override
                    public void call(final Subscriber<? super List<Pic>> subscriber) {
                        CUtils.log("获取数据中， page="+ page);
                        BmobQuery<Pic> query = new BmobQuery<>();
                        query.setLimit(12);
                        // Page 0 skips nothing, while page 3 skips 36 rows and returns rows 37 to
                        // 48.
                        query.setSkip(page * 12);
                        query.order("-picId");

                        query.findObjects(new FindListener<Pic>() {
                            @Override
                            public void done(final List<Pic> object, BmobException e) {
                                if (e == null) {
                                    CUtils.log("查询成功：" + "共" + object.size() + "条数据。");
                                    subscriber.onNext(object);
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

    public static Observable<Boolean> refreshPicCache(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        BmobQuery<Pic> query = new BmobQuery<>();
                        // The 1000-row limit caps what the cache can hold, because rows past it
                        // are never fetched.
                        query.setLimit(1000);
                        query.order("-picId");
                        query.findObjects(new FindListener<Pic>() {
                            @Override
                            public void done(List<Pic> list, BmobException e) {
                                if (e == null) {
                                    CUtils.log("查询成功："+"共" + list.size() + "条数据。");
                                    // Clearing before saving makes the cache hold exactly this
                                    // result. If the query fails, neither step runs and the old
                                    // rows stay.
                                    DBManager.getInstance(context).clearPics();
                                    DBManager.getInstance(context).savePics(list);
                                    subscriber.onNext(true);
                                } else {
                                    // On failure the subscriber receives false first and then the
                                    // error, so an onNext handler sees the outcome before onError
                                    // runs.
                                    subscriber.onNext(false);
                                    subscriber.onError(new Throwable("Bmob失败："+e.getMessage() + "," + e.getErrorCode()));
                                }
                            }
                        });

                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());


    }

    /**
     * Asks the backend how many Pic rows exist without fetching them. No schedulers are set, so
     * the request starts on whichever thread subscribes.
     */
    public static Observable<Integer> countPics() {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {

                BmobQuery<Pic> query = new BmobQuery<Pic>();
                query.count(Pic.class, new CountListener() {
                    @Override
                    public void done(Integer count, BmobException e) {
                        if(e==null){
                            CUtils.log("Pic的数量是 ："+count);
                            subscriber.onNext(count);
                        }else{
                            subscriber.onError(new Throwable("Bmob失败："+e.getMessage() + "," + e.getErrorCode()));
                        }
                    }
                });
            }
        });
    }


    public static Observable<Pic> getCachedPic(final Context context) {
        return Observable.create(new Observable.OnSubscribe<Pic>() {
            @Override
            public void call(Subscriber<? super Pic> subscriber) {
                // Emits one picture per subscription, read from the local cache that
                // refreshPicCache fills.
                subscriber.onNext(DBManager.getInstance(context).getPic());
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public static Observable<List<Pic>> loadPopularPage(final Context context, final int page) {

        return Observable.create(new Observable.OnSubscribe<List<Pic>>() {
                    @Override
                    public void call(final Subscriber<? super List<Pic>> subscriber) {

                        BmobQuery<Pic> query = new BmobQuery<>();
                        query.setLimit(12);
                        query.setSkip(page * 12);
                        // Uses the same 12-row paging as loadPicPage but orders by downloadCount,
                        // highest first, so page 0 holds the 12 most downloaded pictures.
                        query.order("-downloadCount");
                        query.findObjects(new FindListener<Pic>() {
                            @Override
                            public void done(List<Pic> object, BmobException e) {
                                if (e == null) {
                                    CUtils.log("查询成功："+"共" + object.size() + "条数据。");
                                    subscriber.onNext(object);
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

    /**
     * Adds one to the picture's downloadCount on the backend and returns nothing; success or
     * failure is only logged.
     */
    public static void incrementPicDownloadCount(final Pic pic) {
        // just(null) serves purely as a trigger, so the increment and update run on the io
        // scheduler once subscribe() below starts the chain.
        Observable.just(null).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                pic.increment("downloadCount");
                // The increment staged on the object is sent by this update, which targets the
                // backend row by its objectId.
                pic.update(pic.getObjectId(), new UpdateListener() {

                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            CUtils.log("更新成功");
                        } else {
                            CUtils.log("更新失败：" + e.getMessage() + "," + e.getErrorCode());
                        }
                    }

                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }


}
