/*
 * Wraps the Bmob backend calls for picture albums (专题) into RxJava Observables: paged reads of a
 * user's albums, the hottest albums, the current user's own and subscribed albums and an album's
 * pictures; writes that create, edit, flag as deleted, set a cover on or count up an album; and
 * cloud-code calls that add a picture, follow or like. Each method builds its query or object only
 * when subscribed, makes one asynchronous SDK call and passes the listener's result to the
 * subscriber. The cursor-paged reads take the smallest key from the previous page and return rows
 * in descending order of that key. createAlbum and the reads report failure through onError, while
 * the other writes and cloud calls emit false. updateAlbum, setAlbumCover, deleteAlbum and
 * incrementAlbumCount set no schedulers, so their threading is left to the caller.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fendato.cwallpaper.model.bean.AlbumPics;
import com.fendato.cwallpaper.model.bean.HottestAlbum;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.model.bean.UserSub;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 专题后台API服务
 */

public class PicAlbumModel {

    /**
     * 加载名下的专题集
     *
     * @param userId userId
     * @param albumId 上次返回的最小albumId
     * @return
     */
    public static Observable<List<PicAlbum>> loadUserAlbums(final String userId, final Integer albumId) {
        // Observable.create defers the work, so nothing is queried until subscription, and each
        // new subscription runs the query again.
        return Observable.create(new Observable.OnSubscribe<List<PicAlbum>>() {
            @Override
            public void call(final Subscriber<? super List<PicAlbum>> subscriber) {
                // The owner is matched through a stub TUser that carries only the objectId, which
                // is enough for the pointer equality filter below.
                BmobQuery<PicAlbum> query = new BmobQuery<PicAlbum>();
                TUser publishUser = new TUser();
                publishUser.setObjectId(userId);
                // A null albumId asks for the first page. Otherwise it acts as a cursor: if the
                // last page ended at albumId 40, this page holds albumId < 40, newest first, at
                // most 5, such as 39 down to 35.
                if (albumId != null) {
                    query.addWhereLessThan("albumId", albumId);
                }
                // "Not equal to true" keeps rows whose isDelete is false or unset. include brings
                // the pointed-to cover picture and publisher with each album, limited to the
                // fields in brackets.
                query.setLimit(5)
                        .addWhereNotEqualTo("isDelete", true)
                        .order("-albumId")
                        .addWhereEqualTo("publishUser", publishUser)
                        .include("coverPic[baseUrl|url]," +
                                "publishUser[objectId|username|figureUrl|slogan]"
                        ).findObjects(new FindListener<PicAlbum>() {
                    @Override
                    public void done(List<PicAlbum> list, BmobException e) {
                        // A page with no rows still emits an empty list before completing, which
                        // the caller can read as the end of the data.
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
     * 加载热门专题
     *
     * @param recommendId 上次返回的最小recommendId
     * @return
     */
    public static Observable<List<HottestAlbum>> loadHottestAlbums(final Integer recommendId) {
        return Observable.create(new Observable.OnSubscribe<List<HottestAlbum>>() {
            @Override
            public void call(final Subscriber<? super List<HottestAlbum>> subscriber) {
                BmobQuery<HottestAlbum> query = new BmobQuery<HottestAlbum>();
                // Same cursor scheme as loadUserAlbums, but on recommendId, and only entries with
                // isPublish true are returned.
                if (recommendId != null) query.addWhereLessThan("recommendId", recommendId);
                query.setLimit(5)
                        .addWhereEqualTo("isPublish", true)
                        .order("-recommendId")
                        .include(
                                "picAlbum," +
                                        "picAlbum.coverPic[baseUrl|url]," +
                                        "picAlbum.publishUser[objectId|username|figureUrl|slogan]"
                        );
                // The cache policy must be set before findObjects. Offline, only cached results
                // are served. Online, the network is tried first and the cache is the fallback.
                if (!CUtils.isNetworkAvailable()) { //无网络，使用缓存数据
                    query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ONLY);
                } else {
                    query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
                }
                // Each HottestAlbum row carries its picAlbum, together with that album's cover and
                // publisher, through the nested include paths.
                query.findObjects(new FindListener<HottestAlbum>() {
                    @Override
                    public void done(List<HottestAlbum> list, BmobException e) {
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
     * 获取名下的所有专题集
     *
     * @return
     */
    public static Observable<List<PicAlbum>> loadMyAlbums() {
        // Returns all albums of the logged-in user, newest first, up to 500 (the largest page the
        // SDK serves) instead of its default page size. Only objectId and albumName are fetched, so
        // callers must not rely on any other field.
        return Observable.create(new Observable.OnSubscribe<List<PicAlbum>>() {
            @Override
            public void call(final Subscriber<? super List<PicAlbum>> subscriber) {
                BmobQuery<PicAlbum> query = new BmobQuery<PicAlbum>();
                // The owner is the logged-in user, so a user must be signed in before this is
                // subscribed.
                TUser publishUser = BmobUser.getCurrentUser(TUser.class);
                query
                        .setLimit(500)
                        .order("-createdAt")
                        .addWhereNotEqualTo("isDelete", true)
                        .addWhereEqualTo("publishUser", publishUser)
                        .addQueryKeys("objectId,albumName")
                        .findObjects(new FindListener<PicAlbum>() {
                    @Override
                    public void done(List<PicAlbum> list, BmobException e) {
                        if (e == null) {
                            subscriber.onNext(list);
                            subscriber.onCompleted();
                        } else {
                            // Logs the error message with the numeric error code appended
                            // directly, with no separator, before passing the error on.
                            CUtils.logInfo(e.getMessage() + e.getErrorCode());
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 新增专题
     *
     * @param albumName 标题
     * @param details   详情
     * @return
     */
    public static Observable<Boolean> createAlbum(final String albumName, final String details) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // The new album's publisher is the logged-in user, and the caller supplies only
                // the name and details.
                TUser TUser = BmobUser.getCurrentUser(TUser.class);
                PicAlbum picAlbum = new PicAlbum();
                picAlbum.setPublishUser(TUser);
                picAlbum.setAlbumName(albumName);
                picAlbum.setDetails(details);
                // save passes back the new row's objectId. It is cast to String but not used:
                // success is reduced to true.
                picAlbum.save(new SaveListener() {
                    @Override
                    public void done(Object s, BmobException e) {
                        handleResult((String) s, e);
                    }

                    // Plain helper on the listener. It runs only from done, and failure goes to
                    // onError, unlike the other writes in this class.
                    public void handleResult(String s, BmobException e) {
                        if (e == null) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(e);
                            CUtils.logInfo("新增专题失败：" + e.getMessage());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 编辑专题标题详情
     *
     * @param picAlbum
     * @param albumName 标题
     * @param details   详情
     * @return
     */
    public static Observable<Boolean> updateAlbum(final PicAlbum picAlbum, final String albumName, final String details) {
        // Sets the new name and details on the caller's PicAlbum before the update, so that object
        // holds them even if the update fails. It must carry the objectId of an existing row.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                picAlbum.setAlbumName(albumName);
                picAlbum.setDetails(details);
                picAlbum.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        // Success or failure is emitted as true or false and the stream always
                        // completes, so subscribers get no onError from this call.
                        if (e == null) {
                            subscriber.onNext(true);
                        } else {
                            subscriber.onNext(false);
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Points an album's cover at a picture, using only their two objectIds, and emits true or
     * false in the same way as updateAlbum.
     */
    public static Observable<Boolean> setAlbumCover(final String albumId, final String picId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                PicAlbum picAlbum = new PicAlbum();
                picAlbum.setObjectId(albumId);

                // The picture is referenced through a stub holding only its objectId, which is
                // stored as the coverPic pointer.
                TuringPic coverPic = new TuringPic();
                coverPic.setObjectId(picId);
                picAlbum.setCoverPic(coverPic);

                picAlbum.update(new UpdateListener() {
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
        });
    }

    /**
     * 删除专题集
     *
     * @param picAlbum
     * @return
     */
    public static Observable<Boolean> deleteAlbum(final PicAlbum picAlbum) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // A soft delete: the row stays and only isDelete becomes true. The queries in this
                // class filter it out with isDelete != true. The caller's object is changed as
                // well.
                picAlbum.setDelete(true);
                picAlbum.update(new UpdateListener() {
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
        });
    }

    /**
     * 加载专题集内图片
     *
     * @param albumId 专题集id
     * @param maxCreateAt 上次返回的最后时间
     * @return
     */
    public static Observable<List<AlbumPics>> loadAlbumPics(final String albumId, final String maxCreateAt) {
        return Observable.create(new Observable.OnSubscribe<List<AlbumPics>>() {
            @Override
            public void call(final Subscriber<? super List<AlbumPics>> subscriber) {
                BmobQuery<AlbumPics> query = new BmobQuery<AlbumPics>();

                PicAlbum picAlbum = new PicAlbum();
                picAlbum.setObjectId(albumId);
                // The cursor comes in as text and is converted by Utils.stringToDate, so it must
                // be in the format that method parses. Pictures older than it form the next page
                // of 12.
                if (maxCreateAt != null)
                    query.addWhereLessThan("createdAt", new BmobDate(Utils.stringToDate(maxCreateAt)));

                // The album is matched through a stub holding only its objectId. Each AlbumPics
                // row includes its picture and that picture's publisher.
                query.addWhereEqualTo("picAlbum", picAlbum)
                        .addWhereNotEqualTo("isDelete", true)
                        .order("-createdAt")
                        .include("turingPic,turingPic.publishUser[objectId|username|figureUrl|slogan]")
                        .setLimit(12).findObjects(new FindListener<AlbumPics>() {
                    @Override
                    public void done(List<AlbumPics> list, BmobException e) {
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
     * 收藏图片到专题集
     *
     * @param picId
     * @param albumId 专题集id
     * @param notUpdate
     * @return
     */
    public static Observable<Boolean> addPicToAlbum(final String picId, final String albumId, final boolean notUpdate) {
        // Delegates the work to the addPicToAlbum cloud function, sending the logged-in user's id
        // together with the album, the picture and the notUpdate flag.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                TUser TUser = BmobUser.getCurrentUser(TUser.class);
                AsyncCustomEndpoints ace = new AsyncCustomEndpoints();
                // 封装参数
                JSONObject params = new JSONObject();
                // A JSONException is only printed, and the call still goes out with whatever
                // parameters were already put.
                try {
                    params.put("userObjectId", TUser.getObjectId());
                    params.put("picAlbumObjectId", albumId);
                    params.put("turingPicObjectId", picId);
                    params.put("notUpdate", notUpdate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 异步调用云端代码
                ace.callEndpoint("addPicToAlbum", params, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e2) {
                        if (e2 == null) {
                            // The cloud result is read as text: only "true", in any letter case,
                            // gives true. Any other reply, or an error, emits false, and the
                            // stream then completes.
                            subscriber.onNext(Boolean.parseBoolean(o.toString()));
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
     * 获取专题
     *
     * @param albumId
     * @return
     */
    public static Observable<PicAlbum> getAlbum(final String albumId) {
        // Fetches one album by objectId, with its publisher limited to the bracketed fields. A
        // failed lookup reaches the subscriber as onError.
        return Observable.create(new Observable.OnSubscribe<PicAlbum>() {
            @Override
            public void call(final Subscriber<? super PicAlbum> subscriber) {
                BmobQuery<PicAlbum> query = new BmobQuery<PicAlbum>();
                query.include("publishUser[objectId|username|figureUrl|slogan]")
                        .getObject(albumId, new QueryListener<PicAlbum >() {
                            @Override
                            public void done(PicAlbum o, BmobException e) {
                                handleResult(o, e);
                            }

                            // Plain helper called only from done: it emits the album and completes
                            // on success, or forwards the error.
                            public void handleResult(PicAlbum picAlbum, BmobException error) {
                                if (error == null) {
                                    subscriber.onNext(picAlbum);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(error);
                                }
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 关注/取消关注专题
     *
     * @param targetId 专题id
     * @param isDelete 是否取消关注
     * @return
     */
    public static Observable<Boolean> setFollow(final String targetId, final boolean isDelete, final String content) {
        // Follows or unfollows through the setFollow cloud function. isDelete true asks for the
        // unfollow, and content is sent as given.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                AsyncCustomEndpoints ace = new AsyncCustomEndpoints();
                // 封装参数
                JSONObject params = new JSONObject();
                // The current-user lookup sits inside the try, but the catch handles only
                // JSONException.
                try {
                    TUser TUser = BmobUser.getCurrentUser(TUser.class);
                    params.put("userObjectId", TUser.getObjectId());
                    params.put("objectId", targetId);
                    // where is always 4 here, the same value loadSubscribedAlbums uses as
                    // targetType when reading subscriptions.
                    params.put("where", 4);
                    params.put("isDelete", isDelete);
                    params.put("content", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 异步调用云端代码
                ace.callEndpoint("setFollow", params, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e2) {
                        if (e2 == null) {
                            // Emits true only when the cloud function answers "true". Every other
                            // reply, or an error, gives false, and the stream always completes.
                            boolean bi = Boolean.parseBoolean(o.toString());
                            if (bi) {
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
     * 点赞/取消点赞
     *
     * @param targetId 专题集id
     * @param isDelete 是否取消点赞
     * @return
     */
    public static Observable<Boolean> setLike(final String targetId, final boolean isDelete, final String content) {
        // Same request shape as setFollow, including where = 4, but sent to the setLike cloud
        // function.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                AsyncCustomEndpoints ace = new AsyncCustomEndpoints();
                // 封装参数
                JSONObject params = new JSONObject();
                try {
                    TUser TUser = BmobUser.getCurrentUser(TUser.class);
                    params.put("userObjectId", TUser.getObjectId());
                    params.put("objectId", targetId);
                    params.put("where", 4);
                    params.put("isDelete", isDelete);
                    params.put("content", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 异步调用云端代码
                ace.callEndpoint("setLike", params, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e2) {
                        if (e2 == null) {
                            boolean bi = Boolean.parseBoolean(o.toString());
                            if (bi) {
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
     * 查询个人的订阅专题集
     *
     * @return
     */
    public static Observable<List<PicAlbum>> loadSubscribedAlbums(final boolean paged, final int currentPageNum) {
        // Uses offset paging in pages of 10. With paged true and currentPageNum 2, 20 rows are
        // skipped and rows 21 to 30 are returned. With paged false, the first page is returned.
        return Observable.create(new Observable.OnSubscribe<List<PicAlbum>>() {
            @Override
            public void call(final Subscriber<? super List<PicAlbum>> subscriber) {
                BmobQuery<UserSub> query = new BmobQuery<UserSub>();

                // Reads the current user's UserSub rows with targetType 4, newest first, and
                // includes each row's subAlbum with its publisher and cover.
                query.addWhereEqualTo("user", BmobUser.getCurrentUser(TUser.class))
                        .addWhereEqualTo("targetType", 4)
                        .setLimit(10)
                        .order("-createdAt")
                        .include("subAlbum,subAlbum." +
                                "publishUser[objectId|username|figureUrl|slogan],subAlbum." +
                                "coverPic[baseUrl|url]");
                if (paged) {
                    query.setSkip(currentPageNum * 10);
                }

                query.findObjects(new FindListener<UserSub>() {
                    @Override
                    public void done(List<UserSub> list, BmobException e) {
                        if (e == null) {
                            List<PicAlbum> result = new ArrayList<PicAlbum>();
                            // Each subscription is mapped to its album, keeping the newest-first
                            // order. An empty page emits an empty list rather than an error.
                            if (list.size() > 0) {
                                for (UserSub userSub : list) {
                                    result.add(userSub.getSubAlbum());
                                }
                            }
                            subscriber.onNext(result);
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
     * Adds 1 to the named field of the album given by objectId. fieldName must be a numeric column
     * of PicAlbum, and the result is emitted as true or false.
     */
    public static Observable<Boolean> incrementAlbumCount(final String albumId, final String fieldName) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                PicAlbum picAlbum = new PicAlbum();
                picAlbum.setObjectId(albumId);
                picAlbum.increment(fieldName);//默认为目标字段累加1
                picAlbum.update(new UpdateListener() {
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
        });
    }

}
