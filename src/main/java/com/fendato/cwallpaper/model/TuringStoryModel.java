/*
 * Wraps each Bmob backend operation on stories, likes and collections in an RxJava 1 Observable,
 * so callers subscribe instead of handling Bmob listeners directly. Every method has the same
 * shape: the OnSubscribe body builds a BmobQuery, an update, or a cloud-endpoint call with JSON
 * parameters, and the listener translates the result into onNext/onCompleted or onError. Work is
 * subscribed on the io scheduler and delivered on the Android main thread. Because
 * Observable.create is lazy, nothing happens until subscription and each new subscriber repeats
 * the request. Several methods read the logged-in user through BmobUser.getCurrentUser, and the
 * paged queries all fetch five stories at a time.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.model.bean.TuringStoryCollect;
import com.fendato.cwallpaper.utils.CUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 故事交互
 */
public class TuringStoryModel {

    /**
     * 以当前用户发布一个故事，需要传入图片、书籍的ObjectId
     */
    public static Observable<TuringStory> publishStory(final String picObjectId,final String title,
                                                       final String content,final String bookObjectId) {
        // Sends the new story's fields to the "insertStory" cloud endpoint rather than saving the
        // object itself. It always emits exactly one value and then completes: the locally built
        // story on success, or null on any failure. It never calls onError, so subscribers must
        // null-check.
        return Observable.create(new Observable.OnSubscribe<TuringStory>() {
            @Override
            public void call(final Subscriber<? super TuringStory> subscriber) {

                // A logged-in user is needed here, because its objectId is read below when
                // building the endpoint parameters.
                TUser user= BmobUser.getCurrentUser(TUser.class);

                // Picture and book are pointer objects carrying only an objectId, enough to link
                // the story to existing records without fetching them.
                TuringPic picTmp=new TuringPic();
                picTmp.setObjectId(picObjectId);

                StoryBook book=new StoryBook();
                book.setObjectId(bookObjectId);

                // This is the object emitted on success. The endpoint reply is only read as a
                // boolean, so the emitted story carries just the fields set here and no
                // server-assigned values.
                final TuringStory turingStory=new TuringStory();
                turingStory.setTitle(title);
                turingStory.setContent(content);
                turingStory.setPublishUser(user);
                turingStory.setTuringPic(picTmp);
                turingStory.setBook(book);

                AsyncCustomEndpoints cloudCode=new AsyncCustomEndpoints();
                JSONObject param = new JSONObject();
                // If a put throws, the stack trace is printed and the endpoint is still called
                // with whatever keys were added before the failure.
                try {
                    param.put("title", title);
                    param.put("content", content);
                    param.put("userObjectId", user.getObjectId());
                    param.put("storyBookObjectId", bookObjectId);
                    param.put("turingPicObjectId",picObjectId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cloudCode.callEndpoint("insertStory", param, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e) {
                        if(e==null) {
                            // Boolean.parseBoolean is true only for the text "true", ignoring
                            // case. For example, a reply of "TRUE" counts as success, while "1" or
                            // "ok" counts as failure and emits null.
                            if(Boolean.parseBoolean(o.toString())) {
                                subscriber.onNext(turingStory);
                                CUtils.logInfo("新增一条故事成功");
                            } else {
                                CUtils.logInfo("新增一条故事失败");
                                subscriber.onNext(null);
                            }

                        } else {
                            // Transport or server errors are also reported as a null story, the
                            // same as a false reply, so callers cannot tell the two apart.
                            subscriber.onNext(null);
                            CUtils.logInfo("新增一条故事失败："+e.getMessage());
                        }
                        // Completion runs in every branch, so each subscription ends after its
                        // single emission.
                        subscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更新一个故事
     */
    public static Observable<Boolean> updateStory(final TuringStory story) {
        // Saves the story's current field values to the record identified by its own objectId, so
        // the caller must pass a story whose objectId is set. It emits true or false and then
        // completes; errors never reach onError.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                story.update(story.getObjectId(), new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if(e==null) {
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
     * 删除一个故事，回调值为true表示成功，否则为失败
     */
    public static Observable<Boolean> deleteStory(final String storyId) {
        // Soft or hard deletion is decided by the "deleteStory" endpoint. Unlike publish and
        // update, a BmobException is passed to onError, while a successful call emits the parsed
        // boolean reply.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {

                AsyncCustomEndpoints cloudCode=new AsyncCustomEndpoints();
                JSONObject param=new JSONObject();
                try {
                    // The current user's id goes with the request. The story id travels under the
                    // key "bookStoryObjectId", which is the name the endpoint is called with.
                    param.put("userObjectId",BmobUser.getCurrentUser(TUser.class).getObjectId());
                    param.put("bookStoryObjectId",storyId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cloudCode.callEndpoint("deleteStory", param, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e) {
                        if(e==null) {
                            // onNext is called before onCompleted here, and nothing is emitted
                            // before onError in the failure branch.
                            subscriber.onNext(Boolean.parseBoolean(o.toString()));
                            subscriber.onCompleted();
                            CUtils.logInfo("删除一条故事成功");
                        } else {
                            subscriber.onError(e);
                            CUtils.logInfo("删除一条故事失败: "+e.getMessage());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询“我的”故事，第一页查询
     */
    public static Observable<List<TuringStory>> getMyStories() {
        // Loads the newest five stories of the logged-in user, skipping those flagged isDelete
        // true. Newest means ordered by createdAt descending.
        return Observable.create(new Observable.OnSubscribe<List<TuringStory>>() {
            @Override
            public void call(final Subscriber<? super List<TuringStory>> subscriber) {

                BmobQuery<TuringStory> query=new BmobQuery<>();
                // The include pulls in the picture and selected columns of the picture's
                // publisher. The story's own publishUser is not included, because it is filled in
                // locally below.
                query.addWhereEqualTo("publishUser", BmobUser.getCurrentUser(TUser.class))
                        .addWhereNotEqualTo("isDelete", true)
                        .order("-createdAt")
                        .include("turingPic,turingPic.publishUser[objectId|username|figureUrl|slogan]")
                        .setLimit(5);

                // When offline, results come only from the local query cache. When online, the
                // network is tried first and the cache is used if that fails, so the first page
                // can show when there is no connection.
                if(!CUtils.isNetworkAvailable()) {
                    query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ONLY);
                } else {
                    query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
                }

                query.findObjects(new FindListener<TuringStory>() {
                    @Override
                    public void done(List<TuringStory> list, BmobException e) {
                        if(e==null) {
                            // Every returned story is given the in-memory current user as
                            // publisher, because the query filtered on that user and did not
                            // include the publishUser column.
                            for(TuringStory story: list) {
                                story.setPublishUser(BmobUser.getCurrentUser(TUser.class));
                            }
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
     * 查询某个用户的故事，第一页查询
     */
    public static Observable<List<TuringStory>> getUserStories(final String userObjectId) {
        // First page of another user's stories, built with a pointer holding only userObjectId.
        // publishUser is included with a column list because, unlike the "my stories" queries,
        // there is no local user object to attach. No cache policy is set, so the library default
        // applies.
        return Observable.create(new Observable.OnSubscribe<List<TuringStory>>() {
            @Override
            public void call(final Subscriber<? super List<TuringStory>> subscriber) {

                BmobQuery<TuringStory> query=new BmobQuery<>();
                TUser user=new TUser();
                user.setObjectId(userObjectId);
                query.addWhereEqualTo("publishUser", user)
                        .addWhereNotEqualTo("isDelete", true)
                        .order("-createdAt")
                        .include("turingPic,turingPic.publishUser[objectId|username|figureUrl|slogan],"
                                +"publishUser[objectId|username|figureUrl|slogan]")
                        .setLimit(5);

                query.findObjects(new FindListener<TuringStory>() {
                    @Override
                    public void done(List<TuringStory> list, BmobException e) {
                        if(e==null) {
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
     * 查询某个用户的故事，不是第一页查询，只查询turingStoryId小于给定值的故事
     */
    public static Observable<List<TuringStory>> getUserStoriesBefore(final String userObjectId,
                                                               final Integer storyId) {
        // Next-page query for a user's stories, used after the first page. It uses a cursor on
        // turingStoryId instead of a skip count.
        return Observable.create(new Observable.OnSubscribe<List<TuringStory>>() {
            @Override
            public void call(final Subscriber<? super List<TuringStory>> subscriber) {
                BmobQuery<TuringStory> query=new BmobQuery<>();
                TUser user=new TUser();
                user.setObjectId(userObjectId);
                query.addWhereEqualTo("publishUser",user)
                        .addWhereNotEqualTo("isDelete",true)
                        .order("-createdAt")
                        .addWhereLessThan("turingStoryId",storyId)
                        .include("turingPic,turingPic.publishUser[objectId|username|figureUrl|slogan],"
                                +"publishUser[objectId|username|figureUrl|slogan]")
                        .setLimit(5);

                query.findObjects(new FindListener<TuringStory>() {
                    @Override
                    public void done(List<TuringStory> list, BmobException e) {
                        if(e==null) {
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
     * 从"我"查询分页的故事，发布的时间降序（分页）
     */
    public static Observable<List<TuringStory>> getMyStoriesPage(final int page) {
        // Offset-based paging of the current user's stories. page starts at 0, which gives the
        // same rows as getMyStories but without the cache policy.
        return Observable.create(new Observable.OnSubscribe<List<TuringStory>>() {
            @Override
            public void call(final Subscriber<? super List<TuringStory>> subscriber) {

                BmobQuery<TuringStory> query=new BmobQuery<>();
                // setSkip(page * 5) moves forward a whole page each time; for page 3, rows 15 to
                // 19 of the ordered result are returned. The include also fetches the book's
                // objectId.
                query.addWhereEqualTo("publishUser", BmobUser.getCurrentUser(TUser.class))
                        .addWhereNotEqualTo("isDelete", true)
                        .order("-createdAt")
                        .include("turingPic,turingPic.publishUser[objectId|username|figureUrl|slogan],book[objectId]")
                        .setLimit(5)
                        .setSkip(page * 5);

                query.findObjects(new FindListener<TuringStory>() {
                    @Override
                    public void done(List<TuringStory> list, BmobException e) {
                        if(e==null) {
                            // As in getMyStories, publisher data is attached locally because the
                            // query does not include publishUser.
                            for(TuringStory story : list) {
                                story.setPublishUser(BmobUser.getCurrentUser(TUser.class));
                            }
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
     * 查询分页的某一张图片的故事，可根据不同方式排序
     *
     * @param turingPicObjectId 图片的objectId
     * @param turingStoryId     上一页最后一个有turingStoryId值的turingStory的故事ID
     * @param isPage            是否使用分页
     * @param sortType          0：热门、1：最新（时间在前）、2：最早（时间在后）
     * @param page              当前页码数
     */
    public static Observable<List<TuringStory>> getPicStories(final String turingPicObjectId,
                                                               final Integer turingStoryId,
                                                               final boolean isPage, final int sortType,
                                                               final int page) {
        // Lists stories under one picture in five-row pages. sortType chooses both the ordering
        // and the paging scheme: popularity uses a skip offset, while newest and oldest use a
        // turingStoryId cursor.
        return Observable.create(new Observable.OnSubscribe<List<TuringStory>>() {
            @Override
            public void call(final Subscriber<? super List<TuringStory>> subscriber) {

                // For a sortType other than 0, 1 or 2, order stays an empty string and no paging
                // condition is added in the block below.
                String order="";
                switch (sortType) {
                    case 0:
                        // Hot ordering sorts by likesCount descending, and createdAt descending
                        // breaks ties between stories with equal likes.
                        order="-likesCount,-createdAt";
                        break;
                    case 1:
                        order="-turingStoryId";
                        break;
                    case 2:
                        order="turingStoryId";
                        break;
                }
                BmobQuery<TuringStory> query=new BmobQuery<>();
                TuringPic pic=new TuringPic();
                pic.setObjectId(turingPicObjectId);
                query.setLimit(5)
                        .order(order)
                        .addWhereEqualTo("turingPic",pic)
                        .addWhereNotEqualTo("isDelete",true);
                // With isPage false, only the first five rows for the chosen order are fetched and
                // both page and turingStoryId are ignored.
                if(isPage) {
                    switch (sortType) {
                        case 0:
                            // Like counts can change between requests, so this order has no stable
                            // id cursor and pages by offset instead. For example, page 1 skips 5
                            // rows.
                            query.setSkip(page * 5);
                            break;
                        case 1:
                            // Newest-first continues below the last seen id. With last id 100, the
                            // next page holds ids 99 and lower, still in descending order.
                            query.addWhereLessThan("turingStoryId",turingStoryId);
                            break;
                        case 2:
                            // Oldest-first continues above the last seen id. With last id 100, the
                            // next page starts after 100 in ascending order.
                            query.addWhereGreaterThan("turingStoryId",turingStoryId);
                            break;
                    }
                }
                // Selected publisher columns and the book's objectId are included, so list rows
                // can show the author without further requests.
                query.include("publishUser[objectId|username|figureUrl|slogan],book.objectId")
                        .findObjects(new FindListener<TuringStory>() {
                            @Override
                            public void done(List<TuringStory> list, BmobException e) {
                                if(e==null) {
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
     * 统计一张图片下的故事总数
     */
    public static Observable<Integer> countPicStories(final String turingPicObjectId) {
        // Server-side count of stories attached to one picture, leaving out those flagged isDelete
        // true. It emits the integer from CountListener or passes the error to onError.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                BmobQuery<TuringStory> query=new BmobQuery<>();
                TuringPic pic=new TuringPic();
                pic.setObjectId(turingPicObjectId);
                query.addWhereEqualTo("turingPic",pic)
                        .addWhereNotEqualTo("isDelete",true)
                        .count(TuringStory.class, new CountListener() {
                            @Override
                            public void done(Integer integer, BmobException e) {
                                if(e==null) {
                                    subscriber.onNext(integer);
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
     * 统计一个用户的故事总数
     */
    public static Observable<Integer> countUserStories(final String userObejctId) {
        // Same counting as countPicStories, but filtered by a publisher pointer built from the
        // given user id.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                BmobQuery<TuringStory> query=new BmobQuery<>();
                TUser user=new TUser();
                user.setObjectId(userObejctId);
                query.addWhereEqualTo("publishUser",user)
                        .addWhereNotEqualTo("isDelete",true)
                        .count(TuringStory.class, new CountListener() {
                            @Override
                            public void done(Integer integer, BmobException e) {
                                if(e==null) {
                                    subscriber.onNext(integer);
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
     * 查询当前用户收藏的故事
     */
    public static Observable<List<TuringStory>> getCollectedStories(final boolean isPage,
                                                                final int page) {
        // Reads the current user's collection records and unwraps each one into its story. The
        // newest collection comes first, five per page.
        return Observable.create(new Observable.OnSubscribe<List<TuringStory>>() {
            @Override
            public void call(final Subscriber<? super List<TuringStory>> subscriber) {

                TUser user= BmobUser.getCurrentUser(TUser.class);
                BmobQuery<TuringStoryCollect> query=new BmobQuery<>();
                // The query runs against the collection table. The nested includes bring in the
                // story, its picture, both publishers' selected columns and the book's objectId,
                // and addQueryKeys limits the returned collection rows to the turingStory column.
                query.addWhereEqualTo("user",user)
                        .order("-createdAt")
                        .include("turingStory,turingStory.turingPic,"
                                +"turingStory.publishUser[objectId|username|figureUrl|slogan],"
                                +"turingStory.turingPic.publishUser[objectId|username|figureUrl|slogan],"
                                +"turingStory.book[objectId]")
                        .addQueryKeys("turingStory")
                        .setLimit(5);
                // Later pages use the offset page * 5 with the default cache policy. Only the
                // first page switches between cache-only and network-else-cache, based on
                // connectivity.
                if(isPage) {
                    query.setSkip(page * 5);
                } else {
                    if(!CUtils.isNetworkAvailable()) {
                        query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ONLY);
                    } else {
                        query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
                    }
                }

                query.findObjects(new FindListener<TuringStoryCollect>() {
                    @Override
                    public void done(List<TuringStoryCollect> list, BmobException e) {
                        if(e==null) {
                            // The output keeps the collection order: each collection record
                            // contributes its story in turn. An empty result emits an empty list,
                            // not null.
                            List<TuringStory> turingStories=new ArrayList<>();
                            if(list.size()>0) {
                                for(TuringStoryCollect collect : list) {
                                    turingStories.add(collect.getTuringStory());
                                }
                            }
                            subscriber.onNext(turingStories);
                            subscriber.onCompleted();
                        } else {
                            CUtils.logInfo("错误信息"+e.getMessage());
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 增加或删除一条收藏（用一个云端方法来实现判断和操作）
     */
    public static Observable<Boolean> setCollect(final String storyObjectId, final boolean isDelete) {

        // Adds or removes a collection entry through the "setCollect" endpoint, which decides what
        // to do from the isDelete flag. It emits true only when the endpoint replies with text
        // parsing as true. False replies and errors both emit false, so onError is never called.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {

                AsyncCustomEndpoints cloudCode=new AsyncCustomEndpoints();
                JSONObject param=new JSONObject();
                try {
                    param.put("userObjectId",BmobUser.getCurrentUser(TUser.class).getObjectId());
                    param.put("objectId",storyObjectId);
                    // "where" is always sent as 0 from this method. setLike sends the same value.
                    param.put("where",0);
                    param.put("isDelete",isDelete);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cloudCode.callEndpoint("setCollect", param, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e) {
                        if(e==null) {
                            // The reply is converted with toString and parseBoolean, so only a
                            // case-insensitive "true" counts as success.
                            if(Boolean.parseBoolean(o.toString())) {
                                //成功
                                subscriber.onNext(true);
                            } else {
                                //失败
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
     * 进行点赞和取消点赞，和setCollect一样，实现逻辑放在了云端
     */
    public static Observable<Boolean> setLike(final String likedUserObjectId,
                                                final boolean isDelete,
                                                final String turingStoryObjectId) {
        // Likes or unlikes through the "setLike" endpoint, following the same parameter and result
        // pattern as setCollect: it emits true or false, then completes.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                AsyncCustomEndpoints cloudCode=new AsyncCustomEndpoints();
                JSONObject param =new JSONObject();
                try {
                    param.put("userObjectId",BmobUser.getCurrentUser(TUser.class).getObjectId());
                    // The liked user's id goes under "objectId" and the story's objectId goes
                    // under "content". Callers must pass them in the matching argument positions.
                    param.put("objectId",likedUserObjectId);
                    param.put("where",0);
                    param.put("isDelete",isDelete);
                    param.put("content",turingStoryObjectId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cloudCode.callEndpoint("setLike", param, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e) {
                        if(e==null) {
                            if(Boolean.parseBoolean(o.toString())) {
                                subscriber.onNext(true);
                            } else {
                                subscriber.onNext(false);
                            }
                        } else {
                            // A failed call yields false just like a negative reply, so the caller
                            // only learns that the change did not succeed.
                            subscriber.onNext(false);
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询某一个故事
     */
    public static Observable<TuringStory> getStory(final String turingStoryObjectId) {
        // Fetches a single story by objectId, including its picture and selected publisher
        // columns. It emits the story and completes, or passes the Bmob error to onError.
        return Observable.create(new Observable.OnSubscribe<TuringStory>() {
            @Override
            public void call(final Subscriber<? super TuringStory> subscriber) {

                BmobQuery<TuringStory> query = new BmobQuery<>();
                query.include("turingPic,publishUser[objectId|username|figureUrl|slogan]")
                        .getObject(turingStoryObjectId, new QueryListener<TuringStory>() {
                            @Override
                            public void done(TuringStory turingStory, BmobException e) {
                                handleResult(turingStory, e);
                            }

                            // Helper inside the listener that holds the emit-or-error branching.
                            // It receives the same arguments done gets.
                            public void handleResult(TuringStory story, BmobException e) {
                                if(e==null) {
                                    subscriber.onNext(story);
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
     * 原子性地增加故事的某个计数字段
     */
    public static Observable<Boolean> incrementStoryCount(final String turingStoryObjectId, final String field) {
        // Adds one to a numeric column of a story without reading it first. The change is sent as
        // an increment operation, so concurrent calls from several clients each add to the server
        // value.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // The story object carries only its objectId, so the update sends just the
                // increment and leaves other columns untouched.
                TuringStory story=new TuringStory();
                story.setObjectId(turingStoryObjectId);
                // field must name a numeric column of the story record. increment with no amount
                // adds 1; for example, a likesCount of 7 becomes 8.
                story.increment(field);
                // The result is reduced to true or false, followed by completion; no error is ever
                // passed to onError.
                story.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if(e==null) {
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
}
