/*
 * Wraps Bmob requests about the current user's messages in observables: two cloud-code endpoints
 * (a new-message check and a bulk status change), paged queries for notices, comment messages and
 * system notifications, and single-row status updates for a notice or a comment. Each method does
 * nothing until it is subscribed. Then it starts one asynchronous Bmob request and turns the
 * callback into one value plus completion; the queries and endpoints report failure through
 * onError instead. Paging works by calling a plain getter for the newest ten rows, then passing a
 * createdAt string from that list into the matching Before method to get the next ten older rows.
 * Notices and comments use RxJava 1, while notifications use RxJava 2.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fendato.cwallpaper.model.bean.CommentMessage;
import com.fendato.cwallpaper.model.bean.NoticeMessage;
import com.fendato.cwallpaper.model.bean.NotificationMessage;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Holds no fields; several methods read the Bmob logged-in user when they are subscribed, not when
 * the observable is built.
 */
public class MessageModel {

    /**
     * 是否有新的信息
     */
    public static Observable<Boolean> hasNewMessages(){

        // The endpoint is called once per subscription. With no subscribeOn here, call runs on
        // whichever thread subscribes, and the last observeOn delivers results on the Android main
        // thread.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {

                AsyncCustomEndpoints cloudCode = new AsyncCustomEndpoints();

                // 查询接口
                String func = "isExistNewMessages";
                JSONObject params = new JSONObject();
                try {
                    // The only parameter is the logged-in user's objectId, read at subscription
                    // time, so a login change made after the observable was built is still picked
                    // up.
                    params.put("userObjectId", BmobUser.getCurrentUser(TUser.class).getObjectId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cloudCode.callEndpoint(func, params, new CloudCodeListener() {

                    @Override
                    public void done(Object object, BmobException e) {
                        if (e == null) {
                            //查询成功
                            Boolean aBoolean = Boolean.parseBoolean(object.toString());
                            // parseBoolean yields true only when the reply text reads true,
                            // ignoring case, so a reply of "TRUE" emits true while "1" or "yes"
                            // emits false.
                            subscriber.onNext(aBoolean);
                            subscriber.onCompleted();
                        } else {
                            //查询失败
                            subscriber.onError(e);
                            CUtils.logInfo("查询失败 ERRORCODE:" + e.getErrorCode() + " MESSAGE:" + e.getMessage());
                        }
                    }
                });

            }
        }).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 获取通知
     */
    public static Observable<List<NoticeMessage>> getNotices(){

        return Observable.create(new Observable.OnSubscribe<List<NoticeMessage>>() {
            @Override
            public void call(final Subscriber<? super List<NoticeMessage>> subscriber) {

                // subscribeOn moves building and sending the query onto an IO thread, and
                // observeOn delivers the list on the main thread.
                BmobQuery<NoticeMessage> query = new BmobQuery<>();
                // Asks for the ten newest notices whose receiveUser is the logged-in user,
                // skipping rows with status 103. The include expands the sendUser pointer but
                // fetches only the four listed fields of that user.
                query.setLimit(10).addWhereNotEqualTo("status", 103).addWhereEqualTo("receiveUser", BmobUser.getCurrentUser()).order("-createdAt")
                        .include("sendUser[objectId|username|figureUrl|slogan]")
                        .findObjects(new FindListener<NoticeMessage>() {
                            @Override
                            public void done(List<NoticeMessage> noticeMessages, BmobException e) {
                                if (e == null){
                                    // Whatever list Bmob hands back is emitted as-is in one
                                    // onNext, then the stream completes; a Bmob error skips onNext
                                    // and goes straight to onError.
                                    subscriber.onNext(noticeMessages);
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
     * 获取某个时间之前的通知
     */
    public static Observable<List<NoticeMessage>> getNoticesBefore(final String updateTime){

        // updateTime is captured when the observable is built but parsed by Utils.stringToDate
        // only at subscription, so it must be in the format that method accepts.
        return Observable.create(new Observable.OnSubscribe<List<NoticeMessage>>() {
            @Override
            public void call(final Subscriber<? super List<NoticeMessage>> subscriber) {
                BmobQuery<NoticeMessage> query = new BmobQuery<>();
                // Same filter, limit, order and include as getNotices, plus a strict createdAt
                // bound. Passing the createdAt of the oldest notice on screen, time T, returns up
                // to ten notices created strictly before T, and none from T itself.
                query.setLimit(10).addWhereNotEqualTo("status", 103).addWhereEqualTo("receiveUser", BmobUser.getCurrentUser()).order("-createdAt")
                        .addWhereLessThan("createdAt", new BmobDate(Utils.stringToDate(updateTime)))
                        .include("sendUser[objectId|username|figureUrl|slogan]")
                        .findObjects(new FindListener<NoticeMessage>() {
                            @Override
                            public void done(List<NoticeMessage> noticeMessages, BmobException e) {
                                if (e == null){
                                    subscriber.onNext(noticeMessages);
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
     * 获取评论消息
     */
    public static Observable<List<CommentMessage>> getComments(){

        return Observable.create(new Observable.OnSubscribe<List<CommentMessage>>() {
            @Override
            public void call(final Subscriber<? super List<CommentMessage>> subscriber) {
                BmobQuery<CommentMessage> query = new BmobQuery<>();
                // Besides the sender's four fields, this expands the comment pointer, that
                // comment's own targetComment pointer one level further, and targetType, so each
                // message arrives with those related objects filled in rather than as bare
                // pointers.
                query.setLimit(10).addWhereNotEqualTo("status", 103).addWhereEqualTo("receiveUser", BmobUser.getCurrentUser()).order("-createdAt")
                        .include("sendUser[objectId|username|figureUrl|slogan],comment,comment.targetComment,targetType")
                        .findObjects(new FindListener<CommentMessage>() {
                            @Override
                            public void done(List<CommentMessage> commentMessages, BmobException e) {
                                // As in getNotices, success emits the returned list once and
                                // completes, while a Bmob error goes only to onError.
                                if (e == null){
                                    subscriber.onNext(commentMessages);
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
     * 获取某个时间之前的评论消息
     */
    public static Observable<List<CommentMessage>> getCommentsBefore(final String updateTime){

        return Observable.create(new Observable.OnSubscribe<List<CommentMessage>>() {
            @Override
            public void call(final  Subscriber<? super List<CommentMessage>> subscriber) {
                BmobQuery<CommentMessage> query = new BmobQuery<>();
                // Paging counterpart of getComments with the same status and receiver filter,
                // order and strict createdAt bound. Its include lists only sendUser and comment,
                // so comment.targetComment and targetType are not expanded on these later pages.
                query.setLimit(10).addWhereNotEqualTo("status", 103).addWhereEqualTo("receiveUser", BmobUser.getCurrentUser()).order("-createdAt")
                        .addWhereLessThan("createdAt", new BmobDate(Utils.stringToDate(updateTime)))
                        .include("sendUser[objectId|username|figureUrl|slogan],comment")
                        .findObjects(new FindListener<CommentMessage>() {
                            @Override
                            public void done(List<CommentMessage> commentMessages, BmobException e) {
                                if (e == null){
                                    subscriber.onNext(commentMessages);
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
     * Sends targetTable, targetStatus and the logged-in user's objectId to the setMessageStatus
     * cloud endpoint, then emits the reply parsed as a boolean, or the Bmob error. For example,
     * targetStatus 102 goes out as the JSON number 102.
     */
    public static Observable<Boolean> setMessageStatus(final String targetTable, final int targetStatus){
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                AsyncCustomEndpoints cloudCode = new AsyncCustomEndpoints();
                // 云端接口
                String func = "setMessageStatus";
                JSONObject params = new JSONObject();
                try {
                    params.put("targetTable", targetTable);
                    params.put("targetStatus", targetStatus);
                    params.put("userObjectId", BmobUser.getCurrentUser(TUser.class).getObjectId());
                    CUtils.logInfo("targetTable " + targetTable + "    " + targetStatus + "    " + BmobUser.getCurrentUser(TUser.class).getObjectId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cloudCode.callEndpoint(func, params, new CloudCodeListener() {
                    @Override
                    public void done(Object object, BmobException e) {
                        if (e == null) {
                            // Same parsing rule as hasNewMessages: only a reply reading true, in
                            // any case, gives true.
                            subscriber.onNext(Boolean.parseBoolean(object.toString()));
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
     * 更新评论消息,将其状态设置为 102
     */
    public static Observable<Boolean> updateCommentStatus(final String objectId){

        // Failures never reach onError. Success emits true, a Bmob error emits false, and both
        // paths then complete, so a subscriber learns the outcome from the single value alone.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // A fresh instance carrying only status 102 is used with update(objectId), so the
                // row changed is the one named by objectId, not any object loaded earlier.
                CommentMessage commentMessage = new CommentMessage();
                commentMessage.setStatus(102);
                commentMessage.update(objectId, new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null){
                            subscriber.onNext(true);
                            CUtils.logInfo("SUCCESS");
                        } else {
                            subscriber.onNext(false);
                            CUtils.logInfo("ERROR");
                        }
                        // Completion is sent on both branches, after the single boolean.
                        subscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same pattern as updateCommentStatus for a NoticeMessage row: it sets status 102 on the row
     * named by objectId and reports the result as true or false, never as an error.
     */
    public static Observable<Boolean> updateNoticeStatus(final String objectId){

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                NoticeMessage noticeMessage = new NoticeMessage();
                noticeMessage.setStatus(102);
                noticeMessage.update(objectId, new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e == null){
                            subscriber.onNext(true);
                            CUtils.logInfo("SUCCESS");
                        } else {
                            subscriber.onNext(false);
                            CUtils.logInfo("ERROR");
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取系统通知（RxJava 2，供通知列表 register）。最新的 10 条，带上对应的用户反馈；
     * Bmob 的回调已在主线程。
     */
    public static io.reactivex.Observable<List<NotificationMessage>> getNotifications() {
        // Unlike the notice and comment queries, this one is not limited to the logged-in user or
        // by status. It returns the ten newest notification rows with the feedbackInfo pointer
        // expanded, and with no scheduler applied, the query is issued on the subscribing thread.
        return io.reactivex.Observable.create(new ObservableOnSubscribe<List<NotificationMessage>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<NotificationMessage>> emitter) {
                new BmobQuery<NotificationMessage>().setLimit(10).order("-createdAt").include("feedbackInfo")
                        .findObjects(new FindListener<NotificationMessage>() {
                            @Override
                            public void done(List<NotificationMessage> messages, BmobException e) {
                                if (e == null) {
                                    emitter.onNext(messages);
                                    emitter.onComplete();
                                } else {
                                    // onError ends the stream. In RxJava 2, a subscriber that gave
                                    // no error consumer has this error routed to RxJavaPlugins.
                                    emitter.onError(e);
                                }
                            }
                        });
            }
        });
    }

    /**
     * 获取某个时间之前的系统通知（下一页）
     */
    public static io.reactivex.Observable<List<NotificationMessage>> getNotificationsBefore(final String createdAt) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<List<NotificationMessage>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<NotificationMessage>> emitter) {
                // Next page of getNotifications, with the same limit, order and include, bounded
                // to rows created strictly before createdAt as parsed by Utils.stringToDate.
                // Passing the last shown row's createdAt yields the following ten.
                new BmobQuery<NotificationMessage>().setLimit(10).order("-createdAt").include("feedbackInfo")
                        .addWhereLessThan("createdAt", new BmobDate(Utils.stringToDate(createdAt)))
                        .findObjects(new FindListener<NotificationMessage>() {
                            @Override
                            public void done(List<NotificationMessage> messages, BmobException e) {
                                if (e == null) {
                                    emitter.onNext(messages);
                                    emitter.onComplete();
                                } else {
                                    emitter.onError(e);
                                }
                            }
                        });
            }
        });
    }
}
