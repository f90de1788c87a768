/*
 * Reads and changes user comments on the Bmob backend, returning each operation as an RxJava
 * Observable that runs on the io scheduler and delivers on the Android main thread. Reads use
 * BmobQuery on the UserComment table, while inserting, deleting, liking and the talk list go
 * through named cloud-code endpoints that take a JSON body and reply with a value read from its
 * string form. Fetches, insert, delete and the talk list pass failures to onError, while setLike
 * and incrementLikes emit false instead.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.UserComment;
import com.fendato.cwallpaper.utils.CUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentModel {
    /**
     * Loads up to ten comments under parentId. orderType picks the sort and, when paged is true,
     * how the next page is found: by page for order 0, and by commentId for orders 1 and 2.
     */
    public static Observable<List<UserComment>> fetchComments(final String parentId, final boolean paged, final int orderType, final Integer commentId, final int page) {
        return Observable.create(new Observable.OnSubscribe<List<UserComment>>() {
            @Override
            public void call(final Subscriber<? super List<UserComment>> subscriber) {
                String bmobOrder;
                // 0 sorts by likes descending, with older comments first among ties, 1 puts the
                // newest commentId first, and 2 puts the oldest first. Any other value sorts like
                // 0.
                switch (orderType) {
                    case 0:
                        bmobOrder = "-likesCount,createdAt";
                        break;
                    case 1:
                        bmobOrder = "-commentId";
                        break;
                    case 2:
                        bmobOrder = "commentId";
                        break;
                    default:
                        bmobOrder = "-likesCount,createdAt";
                        break;
                }

                // Comments are tied to their item through parentId, and rows flagged isDelete are
                // filtered out.
                BmobQuery<UserComment> query = new BmobQuery<>();
                // include pulls in the author, the replied-to comment and that comment's author,
                // and each user carries only the bracketed fields.
                query.addWhereEqualTo("parentId", parentId)
                        .addWhereNotEqualTo("isDelete", true)
                        .order(bmobOrder)
                        .include("publishUser[objectId|username|figureUrl|slogan],targetComment.publishUser[objectId|username|figureUrl|slogan],targetComment");
                // Next page: skip by page count for order 0, otherwise continue after the given commentId
                if (paged) {
                    // An orderType outside 0 to 2 adds no paging condition here, so that query
                    // returns the first ten rows again.
                    switch (orderType) {
                        case 0:
                            // Offset paging: page 2 skips 20 rows, so with the limit of 10 it
                            // returns rows 21 to 30.
                            query.setSkip(page * 10);
                            break;
                        case 1:
                            // commentId is the last id already received. With 57 this returns ids
                            // below 57, which continues the descending order. Order 2 mirrors this
                            // upward.
                            query.addWhereLessThan("commentId", commentId);
                            break;
                        case 2:
                            query.addWhereGreaterThan("commentId", commentId);
                            break;
                    }
                }
                query.setLimit(10)
                        .findObjects(new FindListener<UserComment>() {
                            @Override
                            public void done(List<UserComment> list, BmobException e) {
                                if (e == null) {
                                    subscriber.onNext(list);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(e);
                                    CUtils.logInfo("error code " + e.getErrorCode() + " message " + e.getMessage());
                                }
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns at most ten comments with more than five likes, most liked first, so a comment needs
     * six or more likes to appear.
     */
    public static Observable<List<UserComment>> fetchHotComments(final String parentId) {
        return Observable.create(new Observable.OnSubscribe<List<UserComment>>() {
            @Override
            public void call(final Subscriber<? super List<UserComment>> subscriber) {
                new BmobQuery<UserComment>()
                        .addWhereEqualTo("parentId", parentId)
                        .addWhereNotEqualTo("isDelete", true)
                        .addWhereGreaterThan("likesCount", 5)
                        .order("-likesCount")
                        .setLimit(10)
                        .findObjects(new FindListener<UserComment>() {
                            @Override
                            public void done(List<UserComment> list, BmobException e) {
                                if (e == null) {
                                    subscriber.onNext(list);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(e);
                                    CUtils.logInfo("error code " + e.getErrorCode() + " message " + e.getMessage());
                                }
                            }
                        });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Posts a new comment through the insertComment cloud endpoint, with targetCommentObjectId
     * naming the comment being replied to. A null value is left out of the JSON, because
     * JSONObject.put with null removes the key.
     */
    public static Observable<Boolean> insertComment(final int parentType, final String parentId, final String content, final String targetCommentObjectId, final String detail) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                AsyncCustomEndpoints endpoints = new AsyncCustomEndpoints();
                JSONObject json = new JSONObject();
                try {
                    // The user is read when a subscriber arrives, not when the Observable is
                    // built, so a later subscription sends whoever is signed in at that moment.
                    json.put("userObjectId", BmobUser.getCurrentUser(TUser.class).getObjectId());
                    json.put("parentType", parentType);
                    json.put("parentId", parentId);
                    json.put("content", content);
                    json.put("detail", detail);
                    json.put("targetCommentObjectId", targetCommentObjectId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                endpoints.callEndpoint("insertComment", json, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e) {
                        if (e == null) {
                            // The reply is read as text. Only a case-insensitive "true" gives
                            // true, and any other reply gives false.
                            subscriber.onNext(Boolean.parseBoolean(o.toString()));
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(e);
                            CUtils.logInfo("error code " + e.getErrorCode() + " message " + e.getMessage());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes through the deleteComment endpoint, naming the comment by its parent type, its
     * parent id and its own objectId.
     */
    public static Observable<Boolean> deleteComment(final UserComment userComment) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                AsyncCustomEndpoints endpoints = new AsyncCustomEndpoints();
                JSONObject json = new JSONObject();
                try {
                    json.put("parentType", userComment.getParentType());
                    json.put("parentId", userComment.getParentId());
                    json.put("targetCommentObjectId", userComment.getObjectId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                endpoints.callEndpoint("deleteComment", json, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e) {
                        if (e == null) {
                            subscriber.onNext(Boolean.parseBoolean(o.toString()));
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(e);
                            CUtils.logInfo("error code " + e.getErrorCode() + " message " + e.getMessage());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds a like on objectId through the setLike endpoint, or removes it when isDelete is true.
     * The field where is sent as the fixed value 5.
     */
    public static Observable<Boolean> setLike(final String objectId, final boolean isDelete, final String content) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                AsyncCustomEndpoints endpoints = new AsyncCustomEndpoints();
                JSONObject json = new JSONObject();
                try {
                    json.put("userObjectId", BmobUser.getCurrentUser(TUser.class).getObjectId());
                    json.put("objectId", objectId);
                    json.put("where", 5);
                    json.put("isDelete", isDelete);
                    json.put("content", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                endpoints.callEndpoint("setLike", json, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e) {
                        if (e == null) {
                            if (Boolean.parseBoolean(o.toString())) {
                                subscriber.onNext(true);
                            } else {
                                subscriber.onNext(false);
                            }
                            subscriber.onCompleted();
                        } else {
                            // A failed call becomes false and completes normally, so subscribers
                            // of setLike never receive onError.
                            subscriber.onNext(false);
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Fetches a conversation thread for targetObjectId from the getTalkList endpoint. commentId is
     * passed through, and a null is left out of the JSON.
     */
    public static Observable<List<UserComment>> fetchTalkList(final String targetObjectId, final Integer commentId) {
        return Observable.create(new Observable.OnSubscribe<List<UserComment>>() {
            @Override
            public void call(final Subscriber<? super List<UserComment>> subscriber) {
                AsyncCustomEndpoints endpoints = new AsyncCustomEndpoints();
                JSONObject json = new JSONObject();
                try {
                    json.put("targetObjectId", targetObjectId);
                    json.put("commentId", commentId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                endpoints.callEndpoint("getTalkList", json, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e) {
                        if (e == null) {
                            List<UserComment> userCommentList = new ArrayList<>();
                            try {
                                // The reply is parsed with Gson as a JSON array of comments. If
                                // parsing throws, the exception is logged and the empty list
                                // created above is emitted instead of an error.
                                userCommentList = new Gson().fromJson(o.toString(), new TypeToken<List<UserComment>>() {
                                }.getType());
                            } catch (Exception e2) {
                                CUtils.logInfo("getTalkList " + e2);
                            }
                            subscriber.onNext(userCommentList);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(e);
                            CUtils.logInfo("ERRORCODE: " + e.getErrorCode() + " MESSAGE: " + e.getMessage());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Adds one to the named field of the comment with this objectId by sending an increment,
     * without first reading the row.
     */
    public static Observable<Boolean> incrementLikes(final String objectId, final String field) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Only the objectId is set, so the update changes just the incremented field of
                // the existing row.
                UserComment userComment = new UserComment();
                userComment.setObjectId(objectId);
                userComment.increment(field);
                userComment.update(new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            subscriber.onNext(true);
                        } else {
                            // A failure yields false instead of onError, as in setLike.
                            subscriber.onNext(false);
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
