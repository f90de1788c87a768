/*
 * Wraps Bmob backend calls for story books, their stories, follow and like state, and cover
 * uploads as RxJava 1 Observables. Each static method returns a cold Observable built with
 * Observable.create, so the request runs once per subscription. That work starts on an
 * io-scheduler thread, and results are delivered on the Android main thread. The query methods
 * pass failures to onError, and so does createStoryBook, which chains a file upload into a save.
 * The cloud-function and update methods never call onError: failure becomes false, or, in
 * setDefaultStoryBook and uploadFile, a completion with no value. The class holds no state, and
 * several methods read the signed-in user from BmobUser.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.model.bean.UserSub;
import com.fendato.cwallpaper.utils.CUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StoryBookModel {

    /**
     * Asks the setDefaultStoryBook cloud function to act for the current user and emits its reply
     * parsed as a boolean. When the call fails, nothing is emitted and the stream still completes,
     * so a subscriber can see no value at all as well as true or false.
     */
    public static Observable<Boolean> setDefaultStoryBook() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                AsyncCustomEndpoints ace = new AsyncCustomEndpoints();
                JSONObject params = new JSONObject();
                try {
                    // The current user's objectId is read without a null check, so a user must be
                    // signed in before subscribing. A JSONException is only printed, and the
                    // endpoint is still called with whatever params were set.
                    params.put("userObjectId", BmobUser.getCurrentUser().getObjectId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ace.callEndpoint("setDefaultStoryBook", params, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e) {
                        if(e == null) {
                            // Boolean.parseBoolean ignores case and gives true only for the text
                            // true. A reply of TRUE gives true, while 1 or yes gives false.
                            String s = o.toString();
                            boolean result = Boolean.parseBoolean(s);
                            subscriber.onNext(result);
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Loads at most 12 undeleted books published by the signed-in user, highest bookId first. Only
     * this first page is fetched; getStoryBooksByUserPage serves later pages for any user id.
     */
    public static Observable<List<StoryBook>> getMyStoryBooks() {
        return Observable.create(new Observable.OnSubscribe<List<StoryBook>>() {
            @Override
            public void call(final Subscriber<? super List<StoryBook>> subscriber) {
                // Passing the TUser object to addWhereEqualTo matches the publishUser pointer by
                // that user's objectId.
                TUser user = BmobUser.getCurrentUser(TUser.class);
                BmobQuery<StoryBook> bq = new BmobQuery<>();
                bq.setLimit(12)
                        .addWhereEqualTo("publishUser", user)
                        .addWhereNotEqualTo("isDelete", true)
                        .order("-bookId");
                // Offline, the query reads only the local cache. Online, it tries the network and
                // falls back to the cache if that fails, so a result may come from an earlier
                // cached response.
                if(!CUtils.isNetworkAvailable()) {
                    bq.setCachePolicy(BmobQuery.CachePolicy.CACHE_ONLY);
                } else {
                    bq.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
                }
                bq.findObjects(new FindListener<StoryBook>() {
                    @Override
                    public void done(List<StoryBook> list, BmobException e) {
                        // A successful find emits the list once and then completes, and any
                        // BmobException goes to onError, so exactly one terminal event reaches the
                        // subscriber.
                        if(e == null) {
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
     * Fetches one book by objectId and expands its publishUser pointer. The expansion is limited
     * to objectId, username, figureUrl and slogan, so only those user fields are requested.
     */
    public static Observable<StoryBook> getStoryBook(final String storyBookId) {
        return Observable.create(new Observable.OnSubscribe<StoryBook>() {
            @Override
            public void call(final Subscriber<? super StoryBook> subscriber) {
                BmobQuery<StoryBook> bq = new BmobQuery<>();
                bq.include("publishUser[objectId|username|figureUrl|slogan]")
                        .getObject(storyBookId, new QueryListener<StoryBook>() {
                    @Override
                    public void done(StoryBook storyBook, BmobException e) {
                        if(e == null) {
                            subscriber.onNext(storyBook);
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
     * Same filter, order and 12-row limit as getMyStoryBooks, but for any user given by objectId.
     * No cache policy is set here, so the SDK default policy applies.
     */
    public static Observable<List<StoryBook>> getStoryBooksByUser(final String userObjectId) {
        return Observable.create(new Observable.OnSubscribe<List<StoryBook>>() {
            @Override
            public void call(final Subscriber<? super List<StoryBook>> subscriber) {
                BmobQuery<StoryBook> bq = new BmobQuery<>();
                // A bare TUser carrying only the objectId is enough to build the pointer
                // condition, so no user fetch is needed first.
                TUser user = new TUser();
                user.setObjectId(userObjectId);
                bq.setLimit(12)
                        .addWhereEqualTo("publishUser", user)
                        .addWhereNotEqualTo("isDelete", true)
                        .order("-bookId")
                        .findObjects(new FindListener<StoryBook>() {
                    @Override
                    public void done(List<StoryBook> list, BmobException e) {
                        if(e == null) {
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
     * Loads up to limit undeleted books ranked by likesCount descending, with ties broken by
     * shareCount descending. The publisher's four display fields are embedded, and caching follows
     * the same offline/online switch as getMyStoryBooks.
     */
    public static Observable<List<StoryBook>> getTopStoryBooks(final int limit) {
        return Observable.create(new Observable.OnSubscribe<List<StoryBook>>() {
            @Override
            public void call(final Subscriber<? super List<StoryBook>> subscriber) {
                BmobQuery<StoryBook> bq = new BmobQuery<>();
                bq.setLimit(limit)
                        .order("-likesCount,-shareCount")
                        .addWhereNotEqualTo("isDelete", true)
                        .include("publishUser[objectId|username|figureUrl|slogan]");
                if(!CUtils.isNetworkAvailable()) {
                    bq.setCachePolicy(BmobQuery.CachePolicy.CACHE_ONLY);
                } else {
                    bq.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
                }
                bq.findObjects(new FindListener<StoryBook>() {
                    @Override
                    public void done(List<StoryBook> list, BmobException e) {
                        if(e == null) {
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
     * Pages through all undeleted books, 12 per page, with the same ranking as getTopStoryBooks
     * plus createdAt ascending as the last tie-breaker. Page is zero-based, so page 2 skips 24
     * rows and returns ranks 25 to 36. No cache policy is set.
     */
    public static Observable<List<StoryBook>> getStoryBooksPage(final int page) {
        return Observable.create(new Observable.OnSubscribe<List<StoryBook>>() {
            @Override
            public void call(final Subscriber<? super List<StoryBook>> subscriber) {
                BmobQuery<StoryBook> bq = new BmobQuery<>();
                bq.setLimit(12)
                        .setSkip(12 * page)
                        .order("-likesCount,-shareCount,createdAt")
                        .addWhereNotEqualTo("isDelete", true)
                        .include("publishUser[objectId|username|figureUrl|slogan]")
                        .findObjects(new FindListener<StoryBook>() {
                    @Override
                    public void done(List<StoryBook> list, BmobException e) {
                        if(e == null) {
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
     * Paged form of getStoryBooksByUser. Page 0 returns the 12 highest bookIds, and page 1 skips
     * those 12 and returns the next 12. A list shorter than 12 means no further rows matched.
     */
    public static Observable<List<StoryBook>> getStoryBooksByUserPage(final String userObjectId,
                                                                      final int page) {
        return Observable.create(new Observable.OnSubscribe<List<StoryBook>>() {
            @Override
            public void call(final Subscriber<? super List<StoryBook>> subscriber) {
                BmobQuery<StoryBook> bq = new BmobQuery<>();
                TUser user = new TUser();
                user.setObjectId(userObjectId);
                bq.setLimit(12)
                        .addWhereEqualTo("publishUser", user)
                        .addWhereNotEqualTo("isDelete", true)
                        .order("-bookId")
                        .setSkip(12 * page)
                        .findObjects(new FindListener<StoryBook>() {
                    @Override
                    public void done(List<StoryBook> list, BmobException e) {
                        if(e == null) {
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
     * Fetches only objectId and bookName, so every other field on the returned books is unset.
     * Up to 500 books come back (the largest page the SDK serves), not the query's default limit.
     */
    public static Observable<List<StoryBook>> getMyStoryBookSummaries() {
        return Observable.create(new Observable.OnSubscribe<List<StoryBook>>() {
            @Override
            public void call(final Subscriber<? super List<StoryBook>> subscriber) {
                BmobQuery<StoryBook> bq = new BmobQuery<>();
                TUser user = BmobUser.getCurrentUser(TUser.class);
                bq.setLimit(500).order("-bookId")
                        .addWhereEqualTo("publishUser", user)
                        .addWhereNotEqualTo("isDelete", true)
                        .addQueryKeys("objectId,bookName");
                bq.findObjects(new FindListener<StoryBook>() {
                    @Override
                    public void done(List<StoryBook> list, BmobException e) {
                        if(e == null) {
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
     * 获取故事
     * @param sortType 排序方式。 0 = -likesCount,createdAt 按热度排序 ; 1 = -turingStoryId 按最新发表排序 ;
     *                 2 = turingStoryId 按最早发表排序。
     */
    public static Observable<List<TuringStory>> getTuringStories(final String storyBookId,
                                                                 final int page, final int sortType) {
        return Observable.create(new Observable.OnSubscribe<List<TuringStory>>() {
            @Override
            public void call(final Subscriber<? super List<TuringStory>> subscriber) {
                // A leading minus in Bmob's order string means descending. A sortType other than
                // 0, 1 or 2 matches no case and leaves orderType as the empty string that is
                // passed to order().
                int stype = sortType;
                String orderType = "";
                switch (stype) {
                    case 0:
                        orderType = "-likesCount,createdAt";
                        break;
                    case 1:
                        orderType = "-turingStoryId";
                        break;
                    case 2:
                        orderType = "turingStoryId";
                        break;
                }
                BmobQuery<TuringStory> bq = new BmobQuery<>();
                // A StoryBook holding only the given objectId serves as the pointer for matching
                // each story's book field.
                StoryBook book = new StoryBook();
                book.setObjectId(storyBookId);
                // Fetches five stories per zero-based page, so page 3 skips 15 and returns the
                // 16th to 20th story in the chosen order. The include expands each story's
                // publisher and turingPic, plus the picture's own publisher, and limits each of
                // these users to the four display fields.
                bq.addWhereEqualTo("book", book)
                        .addWhereNotEqualTo("isDelete", true)
                        .setLimit(5)
                        .setSkip(5 * page)
                        .include("publishUser[objectId|username|figureUrl|slogan]," +
                                "turingPic,turingPic.publishUser[objectId|username|figureUrl|slogan]")
                        .order(orderType)
                        .findObjects(new FindListener<TuringStory>() {
                    @Override
                    public void done(List<TuringStory> list, BmobException e) {
                        if(e == null) {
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
     * Pages by a turingStoryId cursor rather than a page number. With beforeId null it returns the
     * five highest ids. Passing the lowest id already received fetches the next older five, so
     * rows added meanwhile don't shift the window.
     */
    public static Observable<List<TuringStory>> getTuringStoriesBefore(final String storyBookId,
                                                                       final Integer beforeId) {
        return Observable.create(new Observable.OnSubscribe<List<TuringStory>>() {
            @Override
            public void call(final Subscriber<? super List<TuringStory>> subscriber) {
                BmobQuery<TuringStory> bq = new BmobQuery<>();
                StoryBook book = new StoryBook();
                book.setObjectId(storyBookId);
                // The bound is added only when a cursor is given, and it is strict, so the story
                // whose id equals beforeId is excluded. For example, with undeleted ids 1 to 50 in
                // the book, beforeId 40 yields 39, 38, 37, 36 and 35.
                if(beforeId != null) {
                    bq.addWhereLessThan("turingStoryId", beforeId);
                }
                bq.addWhereEqualTo("book", book)
                        .addWhereNotEqualTo("isDelete", true)
                        .setLimit(5)
                        .include("publishUser,turingPic,turingPic.publishUser[objectId|username|figureUrl|slogan]")
                        .order("-turingStoryId")
                        .findObjects(new FindListener<TuringStory>() {
                            @Override
                            public void done(List<TuringStory> list, BmobException e) {
                                if(e == null) {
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
     * Counts UserSub rows whose targetId equals the given id and whose targetType is 2. The count
     * is emitted once, and a query error goes to onError.
     */
    public static Observable<Integer> countSubscribers(final String targetId) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                BmobQuery<UserSub> bq = new BmobQuery<>();
                bq.addWhereEqualTo("targetId", targetId)
                        .addWhereEqualTo("targetType", 2)
                        .count(UserSub.class, new CountListener() {
                            @Override
                            public void done(Integer integer, BmobException e) {
                                if(e == null) {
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
     * 查询关注某个对象（相册、故事集等）的人数：targetId 等于该对象 objectId 的 UserSub 行数
     */
    public static Observable<Integer> getFollowCount(final String targetId) {
        // Unlike countSubscribers, no targetType filter is applied, so rows of every targetType
        // that share this targetId add to the count.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                BmobQuery<UserSub> bq = new BmobQuery<>();
                bq.addWhereEqualTo("targetId", targetId)
                        .count(UserSub.class, new CountListener() {
                            @Override
                            public void done(Integer integer, BmobException e) {
                                if(e == null) {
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
     * 设置关注状态
     *
     * @param objectId 关注对象的Id
     * @param isDelete True 删除关注；False 创建关注。
     * @param content  关注的一些附加信息，如关注对象的名称等。
     */
    public static Observable<Boolean> setFollowState(final String objectId, final boolean isDelete,
                                                     final String content) {
        // Calls the setFollow cloud function for the signed-in user. The stream always emits
        // exactly one Boolean and then completes. It is true only when the call succeeds and the
        // reply parses as true, so a network error and a false reply both reach the subscriber as
        // false.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                AsyncCustomEndpoints ace = new AsyncCustomEndpoints();
                JSONObject params = new JSONObject();
                try {
                    // The current user's objectId is read without a check, so a signed-in user is
                    // required. The where value is always 2 from this method, and JSONObject.put
                    // with a null content removes that key instead of storing it.
                    params.put("userObjectId", BmobUser.getCurrentUser(TUser.class).getObjectId());
                    params.put("objectId", objectId);
                    params.put("where", 2);
                    params.put("isDelete", isDelete);
                    params.put("content", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ace.callEndpoint("setFollow", params, new CloudCodeListener() {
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
     * 设置点赞状态
     *
     * @param objectId 点赞对象的Id
     * @param isDelete True 取消点赞；False 点赞。
     * @param content  点赞的附加信息。
     */
    public static Observable<Boolean> setLikeState(final String objectId,
                                                   final boolean isDelete,
                                                   final String content) {
        // Same request shape, preconditions and result mapping as setFollowState, but sent to the
        // setLike cloud function. It emits one Boolean, false on any failure, and then completes.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                AsyncCustomEndpoints ace = new AsyncCustomEndpoints();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userObjectId", BmobUser.getCurrentUser(TUser.class).getObjectId());
                    jsonObject.put("objectId", objectId);
                    jsonObject.put("where", 2);
                    jsonObject.put("isDelete", isDelete);
                    jsonObject.put("content", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ace.callEndpoint("setLike", jsonObject, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e) {
                        if(e == null) {
                            if(Boolean.parseBoolean(o.toString())) {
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
     * 新建故事簿
     */
    public static Observable<String> createStoryBook(final String filePath, final String bookName,
                                                    final String details, final Boolean isPrivate) {
        // Creates a book in two steps. The cover file at filePath is uploaded first, and only
        // after that succeeds is a StoryBook saved with the uploaded file's URL, the given fields
        // and the signed-in user as publisher. The emitted String is the objectId passed to the
        // save callback, and failure of either step goes to onError.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                File file = new File(filePath);
                // bmobFile is final so the anonymous upload listener can capture it and read its
                // URL once the upload has finished.
                final BmobFile bmobFile = new BmobFile(file);
                bmobFile.uploadblock(new UploadFileListener() {
                    @Override
                    public void done(BmobException e) {
                        if(e == null) {
                            StoryBook storyBook = new StoryBook();
                            storyBook.setBookName(bookName);
                            storyBook.setCoverUrl(bmobFile.getFileUrl());
                            storyBook.setDetails(details);
                            storyBook.setPrivate(isPrivate);
                            storyBook.setPublishUser(BmobUser.getCurrentUser(TUser.class));
                            storyBook.save(new SaveListener<String>() {
                                @Override
                                public void done(String s, BmobException e) {
                                    if(e == null) {
                                        subscriber.onNext(s);
                                        subscriber.onCompleted();
                                    } else {
                                        subscriber.onError(e);
                                    }
                                }
                            });
                        } else {
                            subscriber.onError(e);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uploads the file at filePath and, on success, emits the URL from getUrl(), whereas
     * createStoryBook stores getFileUrl(). Errors never reach onError.
     */
    public static Observable<String> uploadFile(final String filePath) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                File file = new File(filePath);
                final BmobFile bmobFile = new BmobFile(file);

                bmobFile.uploadblock(new UploadFileListener() {
                    @Override
                    public void done(BmobException e) {
                        if(e == null) {
                            subscriber.onNext(bmobFile.getUrl());
                            subscriber.onCompleted();
                        } else {
                            // a failed upload completes without emitting a URL
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends the fields set on the given storyBook to the server row named by its objectId. It
     * emits true on success or false on any BmobException, then completes, and onError is never
     * called.
     */
    public static Observable<Boolean> updateStoryBook(final StoryBook storyBook) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                storyBook.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if(e == null) {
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
     * Asks the deleteStoryBook cloud function to act on the book's objectId, sending no user id.
     * The emitted Boolean is true only when the call succeeds and the reply reads as true; it is
     * false otherwise, and the stream then completes.
     */
    public static Observable<Boolean> deleteStoryBook(final String storyBookId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                AsyncCustomEndpoints ace = new AsyncCustomEndpoints();
                JSONObject params = new JSONObject();
                try {
                    params.put("storyBookObjectId", storyBookId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ace.callEndpoint("deleteStoryBook", params, new CloudCodeListener() {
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
     * Raises one field of the book by 1 without fetching the book first. A stub holding only the
     * objectId records the increment, and update() sends it as a change to the stored value rather
     * than a new absolute value. counterFieldName must name a numeric column, such as likesCount.
     * The result maps to true or false as in updateStoryBook.
     */
    public static Observable<Boolean> incrementStoryBookCounter(final String storyBookId,
                                                                final String counterFieldName) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                StoryBook book = new StoryBook();
                book.setObjectId(storyBookId);
                book.increment(counterFieldName);
                book.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if(e == null) {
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
