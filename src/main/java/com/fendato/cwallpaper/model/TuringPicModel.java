/*
 * Wraps Bmob backend calls for wallpaper pictures in RxJava Observables: paging through published
 * pictures, fetching one by id, listing the user's collected pictures, sending like, collect and
 * album-delete requests to cloud functions, bumping counters, recording downloads and checking a
 * monthly download quota. Each method returns a cold Observable whose OnSubscribe body builds its
 * query or request only when subscribed, is subscribed on the io scheduler and delivers on the
 * Android main thread. Queries report failure through onError, while cloud-function, update and
 * save calls report it as onNext(false). recordPicDownload and checkMonthlyDownloadLimit share the
 * TuringPicDownload table, which holds one row per user and picture.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.model.bean.TuringPicCollect;
import com.fendato.cwallpaper.model.bean.TuringPicDownload;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Stateless holder of static factory methods; nothing is shared between calls except the current
 * Bmob user and the SDK's query cache.
 */
public class TuringPicModel {
    /**
     * First page of the published feed, newest picId first; later pages come from
     * getPublishedPicsBefore with the smallest picId of the page already shown.
     */
    public static Observable<List<TuringPic>> getPublishedPics() {
        return Observable.create(new Observable.OnSubscribe<List<TuringPic>>() {
            @Override
            public void call(final Subscriber<? super List<TuringPic>> subscriber) {
                BmobQuery<TuringPic> query = new BmobQuery<>();
                // Twelve rows, published and not deleted, sorted by picId descending; include
                // pulls only the listed publishUser fields so each picture carries its publisher's
                // name, avatar URL and slogan in one round trip.
                query.setLimit(12)
                        .addWhereEqualTo("isPublish", true)
                        .addWhereNotEqualTo("isDelete", true)
                        .order("-picId")
                        .include("publishUser[objectId|username|figureUrl|slogan]");
                // Offline, the result comes only from the SDK cache; online it tries the network
                // and falls back to the cache, so a first screen can render without a connection.
                if (!CUtils.isNetworkAvailable()) {
                    query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ONLY);
                } else {
                    query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
                }
                query.findObjects(new FindListener<TuringPic>() {
                    @Override
                    public void done(List<TuringPic> list, BmobException e) {
                        // A successful query emits the whole list (possibly empty) once, then
                        // completes; a query error goes to onError with the BmobException.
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
     * Keyset paging: strictly smaller picIds than lastPicId, so a first page holding picIds 100
     * down to 89 is followed by a call with 89 that returns 88 down to 77, without repeats even if
     * new pictures were published meanwhile.
     */
    public static Observable<List<TuringPic>> getPublishedPicsBefore(final Integer lastPicId) {
        return Observable.create(new Observable.OnSubscribe<List<TuringPic>>() {
            @Override
            public void call(final Subscriber<? super List<TuringPic>> subscriber) {
                BmobQuery<TuringPic> query = new BmobQuery<>();
                // Same filters and ordering as getPublishedPics, plus the picId bound; no cache
                // policy is set on this query.
                query.setLimit(12)
                        .addWhereEqualTo("isPublish", true)
                        .addWhereNotEqualTo("isDelete", true)
                        .addWhereLessThan("picId", lastPicId)
                        .order("-picId")
                        .include("publishUser[objectId|username|figureUrl|slogan]");
                query.findObjects(new FindListener<TuringPic>() {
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

    /**
     * Variant of getPublishedPicsBefore where the caller picks the page size; lastPicId is a
     * primitive int here rather than an Integer.
     */
    public static Observable<List<TuringPic>> getPublishedPicsLimited(final int limit, final int lastPicId) {
        return Observable.create(new Observable.OnSubscribe<List<TuringPic>>() {
            @Override
            public void call(final Subscriber<? super List<TuringPic>> subscriber) {
                BmobQuery<TuringPic> query = new BmobQuery<>();
                query.setLimit(limit)
                        .addWhereEqualTo("isPublish", true)
                        .addWhereNotEqualTo("isDelete", true)
                        .addWhereLessThan("picId", lastPicId)
                        .order("-picId")
                        .include("publishUser[objectId|username|figureUrl|slogan]");
                query.findObjects(new FindListener<TuringPic>() {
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

    /**
     * Sends a like or unlike request to the "setLike" cloud function and emits true only when that
     * function answers with a value whose text parses as true.
     */
    public static Observable<Boolean> setPicLike(final String picObjectId, final boolean isDelete, final String content) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                AsyncCustomEndpoints asyncCustomEndpoints = new AsyncCustomEndpoints();
                // The payload carries the current user's objectId, the picture's objectId, a fixed
                // "where" value of 1, the isDelete flag and the content string.
                JSONObject object = new JSONObject();
                try {
                    object.put("userObjectId", BmobUser.getCurrentUser(TUser.class).getObjectId());
                    object.put("objectId",picObjectId);
                    object.put("where",1);
                    object.put("isDelete",isDelete);
                    object.put("content",content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                asyncCustomEndpoints.callEndpoint("setLike", object, new CloudCodeListener() {
                    @Override
                    public void done(Object object, BmobException e) {
                        if (e == null) {
                            // Boolean.parseBoolean yields true only for the text "true" in any
                            // letter case, so any other reply, including a number, counts as
                            // failure.
                            if (Boolean.parseBoolean(object.toString())) {
                                subscriber.onNext(true);
                            } else {
                                subscriber.onNext(false);
                            }
                        } else {
                            // Transport or cloud errors become onNext(false) rather than onError,
                            // so subscribers always get exactly one value followed by completion.
                            subscriber.onNext(false);
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same request shape and result handling as setPicLike, sent to the "setCollect" function and
     * without a content field.
     */
    public static Observable<Boolean> setPicCollect(final String picObjectId, final boolean isDelete) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                AsyncCustomEndpoints asyncCustomEndpoints = new AsyncCustomEndpoints();
                JSONObject object = new JSONObject();
                try {
                    object.put("userObjectId", BmobUser.getCurrentUser(TUser.class).getObjectId());
                    object.put("objectId",picObjectId);
                    object.put("where",1);
                    object.put("isDelete",isDelete);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                asyncCustomEndpoints.callEndpoint("setCollect", object, new CloudCodeListener() {
                    @Override
                    public void done(Object object, BmobException e) {
                        if (e == null) {
                            if (Boolean.parseBoolean(object.toString())) {
                                subscriber.onNext(true);
                            } else {
                                subscriber.onNext(false);
                            }
                        } else {
                            subscriber.onNext(false);
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Lists pictures the current user has collected, newest collection first, five per page; page
     * numbers count from zero when loadMore is true.
     */
    public static Observable<List<TuringPic>> getCollectedPics(final boolean loadMore, final int page) {
        return Observable.create(new Observable.OnSubscribe<List<TuringPic>>() {
            @Override
            public void call(final Subscriber<? super List<TuringPic>> subscriber) {
                TUser user = BmobUser.getCurrentUser(TUser.class);
                BmobQuery<TuringPicCollect> query = new BmobQuery<>();
                // Queries the join table TuringPicCollect by user pointer and includes turingPic
                // so each row already holds the picture object.
                query.addWhereEqualTo("user", user)
                        .order("-createdAt")
                        .include("turingPic,publishUser[objectId|username|figureUrl|slogan]")
                        .setLimit(5);
                // Paging by offset: page 2 skips 10 rows and returns rows 11 to 15; only the first
                // load sets a cache policy, so further pages always use the default.
                if (loadMore) {
                    query.setSkip(page * 5);
                } else {
                    // As in getPublishedPics, offline reads come only from cache and online reads
                    // fall back to cache on network failure.
                    if (!CUtils.isNetworkAvailable()) {
                        query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ONLY);
                    } else {
                        query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
                    }
                }
                query.findObjects(new FindListener<TuringPicCollect>() {
                    @Override
                    public void done(List<TuringPicCollect> list, BmobException e) {
                        if (e == null) {
                            List<TuringPic> pics = new ArrayList<>();
                            // The collect rows are unwrapped in query order, so the emitted list
                            // keeps newest-collected-first; an empty result emits an empty list.
                            if (list.size() > 0) {
                                for (TuringPicCollect collect : list) {
                                    pics.add(collect.getTuringPic());
                                }
                            }
                            subscriber.onNext(pics);
                            subscriber.onCompleted();
                        } else {
                            // The error message is logged before being passed on as onError.
                            CUtils.logInfo("错误信息" + e.getMessage());
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads one picture by the objectId passed in picId, with the same publisher fields as the
     * feed queries, emitting it once or failing with onError.
     */
    public static Observable<TuringPic> getPicById(final String picId) {
        return Observable.create(new Observable.OnSubscribe<TuringPic>() {
            @Override
            public void call(final Subscriber<? super TuringPic> subscriber) {
                BmobQuery<TuringPic> query = new BmobQuery<>();
                query.include("publishUser[objectId|username|figureUrl|slogan]")
                        .getObject(picId, new QueryListener<TuringPic>() {
                            @Override
                            public void done(TuringPic turingPic, BmobException e) {
                                if (e == null) {
                                    subscriber.onNext(turingPic);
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
     * Bumps a numeric field such as a view or download counter on one picture without fetching it
     * first.
     */
    public static Observable<Boolean> incrementPicCount(final String picObjectId, final String fieldName) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // A TuringPic holding only the objectId is enough for update to target the
                // existing row.
                TuringPic pic = new TuringPic();
                pic.setObjectId(picObjectId);
                // increment asks the server to add to the named field itself, so concurrent
                // callers do not overwrite each other's counts as a read-then-write would.
                pic.increment(fieldName);
                // Success or failure is reported as onNext(true) or onNext(false); this Observable
                // never errors.
                pic.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            subscriber.onNext(true);
                        } else {
                            subscriber.onNext(false);
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Removes a picture from an album through the "deleteAlbumPic" cloud function, passing the
     * user, album and picture objectIds; results map to true or false like setPicLike.
     */
    public static Observable<Boolean> deleteAlbumPic(final String albumObjectId, final String picObjectId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                AsyncCustomEndpoints asyncCustomEndpoints = new AsyncCustomEndpoints();
                JSONObject object = new JSONObject();
                try {
                    object.put("userObjectId", BmobUser.getCurrentUser(TUser.class).getObjectId());
                    object.put("picAlbumObjectId", albumObjectId);
                    object.put("turingPicObjectId", picObjectId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                asyncCustomEndpoints.callEndpoint("deleteAlbumPic", object, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e) {
                        if (e == null) {
                            if (Boolean.parseBoolean(o.toString())) {
                                subscriber.onNext(true);
                            } else {
                                subscriber.onNext(false);
                            }
                        } else {
                            subscriber.onNext(false);
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Makes sure a TuringPicDownload row exists for the current user and this picture, emitting
     * true if one already existed or was just saved.
     */
    public static Observable<Boolean> recordPicDownload( final String picObjectId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // A pointer-only TuringPic is used both as the query filter value and as the saved
                // row's turingPic field.
                final TuringPic pic = new TuringPic();
                pic.setObjectId(picObjectId);
                TUser user = BmobUser.getCurrentUser(TUser.class);
                BmobQuery<TuringPicDownload> query = new BmobQuery<>();
                // Looks for an existing row for this user and picture so repeat downloads of the
                // same picture add no new row.
                query.addWhereEqualTo("user", user)
                        .addWhereEqualTo("turingPic", pic);
                    query.findObjects(new FindListener<TuringPicDownload>() {
                        @Override
                        public void done(List<TuringPicDownload> list, BmobException e) {
                            if (e == null) {
                                // An existing row means nothing to save, so
                                // checkMonthlyDownloadLimit counts each picture at most once per
                                // user through this path.
                                if (list.size() > 0) {
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                } else {
                                    // First download of this picture: a new row links the picture
                                    // and the current user, and the save result decides the
                                    // emitted value.
                                    TuringPicDownload download = new TuringPicDownload();
                                    download.setTuringPic(pic);
                                    download.setUser(BmobUser.getCurrentUser(TUser.class));
                                    download.save(new SaveListener<String>() {
                                        @Override
                                        public void done(String s, BmobException e) {
                                            if (e == null) {
                                                subscriber.onNext(true);
                                            } else {
                                                subscriber.onNext(false);
                                            }
                                            subscriber.onCompleted();
                                        }
                                    });
                                }
                            } else {
                                // A failed lookup emits false and completes without attempting a
                                // save.
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                            }
                        }
                    });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits true while the current user has fewer than 100 TuringPicDownload rows created in the
     * current month, measured by the server's clock rather than the device's.
     */
    public static Observable<Boolean> checkMonthlyDownloadLimit() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Server time comes back in seconds, which is why it is multiplied by 1000 before
                // formatting as a millisecond instant.
                Bmob.getServerTime(new QueryListener<Long>() {
                    @Override
                    public void done(Long time, BmobException e) {
                        if (e == null) {
                            if (time != null) {
                                // Digits in a SimpleDateFormat pattern are copied literally, so
                                // formatBegin prints the date at 00:00:00 and formatEnd at
                                // 23:59:59 whatever the actual time of day.
                                SimpleDateFormat formatBegin = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
                                SimpleDateFormat formatEnd = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
                                String date = formatBegin.format(time * 1000);
                                Calendar cal = Calendar.getInstance();
                                String firstDay, lastDay;
                                CUtils.logInfo("服务器时间 " + date);
                                try {
                                    // Parsing the midnight string back sets cal to the start of
                                    // the server's day in the device's time zone; if parsing
                                    // fails, cal keeps the device's current time.
                                    cal.setTime(formatBegin.parse(date));
                                } catch (ParseException e1) {
                                    e1.printStackTrace();
                                }
                                // Setting DATE to 1 moves to the first of that month, giving
                                // firstDay such as day 01 at 00:00:00.
                                cal.set(Calendar.DATE, 1);
                                firstDay = formatBegin.format(cal.getTime());

                                // rolling day 1 back wraps to the last day of the same month
                                cal.roll(Calendar.DATE, -1);
                                // In a 30-day month this gives day 30 at 23:59:59, so the window
                                // covers the whole month inclusive at both ends.
                                lastDay = formatEnd.format(cal.getTime());
                                CUtils.logInfo("firstDay : " + firstDay);
                                CUtils.logInfo("lastDay : " + lastDay);
                                // Two single-condition queries on createdAt are combined with
                                // and(), which places both bounds on the same field of one query.
                                BmobQuery<TuringPicDownload> start_date = new BmobQuery<TuringPicDownload>();
                                BmobQuery<TuringPicDownload> end_date= new BmobQuery<TuringPicDownload>();
                                List<BmobQuery<TuringPicDownload>> categories=new ArrayList<>();
                                start_date.addWhereGreaterThanOrEqualTo("createdAt", new BmobDate(Utils.stringToDate(firstDay)));
                                categories.add(start_date);
                                end_date.addWhereLessThanOrEqualTo("createdAt", new BmobDate(Utils.stringToDate(lastDay)));
                                categories.add(end_date);
                                BmobQuery<TuringPicDownload> query= new BmobQuery<>();
                                query.and(categories);
                                // The user pointer limits the count to the current user's rows.
                                query.addWhereEqualTo("user", BmobUser.getCurrentUser(TUser.class));
                                // count only returns the number of matching rows, so no download
                                // rows are transferred.
                                query.count(TuringPicDownload.class, new CountListener() {
                                    @Override
                                    public void done(Integer i, BmobException e) {
                                        CUtils.logInfo("本月下载次数 ："  + i);
                                        // A null count, which is what an error delivers here, is
                                        // treated as over the limit and emits false instead of
                                        // onError.
                                        if (i != null) {
                                            // 99 existing rows still allow a download; at 100 the
                                            // result turns false.
                                            if (i < 100) {
                                                subscriber.onNext(true);
                                            } else {
                                                subscriber.onNext(false);
                                            }
                                        } else {
                                            subscriber.onNext(false);
                                        }
                                        subscriber.onCompleted();
                                    }
                                });
                            } else {
                                // A successful call with no time value is reported as an error
                                // instead of guessing a month.
                                subscriber.onError(new Exception("time is null"));
                            }
                        } else {
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
