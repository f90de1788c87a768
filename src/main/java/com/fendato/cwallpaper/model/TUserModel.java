/*
 * Wraps Bmob cloud calls for sign-in, user records, files, follows and counts in RxJava
 * Observables, and copies the current user's server-side follows, likes and collections into local
 * storage through SqlModel. Each public query builds an Observable.create whose subscriber is fed
 * from a Bmob listener callback. Returned Observables do nothing until a caller subscribes, while
 * deleteFile and the sync methods subscribe themselves. syncUserData checks one SharedPreferences
 * flag per data kind and starts the matching sync, which sets that flag after writing a non-empty
 * server result. The static syncSubscription and itemSubscription fields are shared by all sync
 * methods, and each new sync replaces the previous syncSubscription reference.
 */
package com.fendato.cwallpaper.model;

import android.text.TextUtils;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobSMS;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.LogInListener;
import cn.bmob.v3.listener.QueryListener;
import cn.bmob.v3.listener.UpdateListener;
import cn.bmob.v3.listener.UploadFileListener;

import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.model.bean.PicAlbumLikes;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.model.bean.StoryBookLikes;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringPicCollect;
import com.fendato.cwallpaper.model.bean.TuringPicLikes;
import com.fendato.cwallpaper.model.bean.TuringStoryCollect;
import com.fendato.cwallpaper.model.bean.TuringStoryLikes;
import com.fendato.cwallpaper.model.bean.UserSub;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All members are static, so callers use the class directly and share the two subscription fields
 * across every sync run.
 */
public class TUserModel
{
    /**
     * syncSubscription holds the Subscription of the most recently started sync, and
     * itemSubscription the Subscription returned by the last SqlModel follow call made in
     * syncFollows; both start null and are overwritten, never collected into a list.
     */
    private static Subscription syncSubscription, itemSubscription;

    /**
     * Called by each sync method just before it assigns a new Observable subscription to
     * syncSubscription.
     */
    private static void unsubscribeSync()
    {
        if (syncSubscription != null && syncSubscription.isUnsubscribed())
            syncSubscription.unsubscribe();
    }

    /**
     * Called inside the syncFollows loop just before itemSubscription is reassigned to the next
     * SqlModel call.
     */
    private static void unsubscribeItem()
    {
        if (itemSubscription != null && itemSubscription.isUnsubscribed())
            itemSubscription.unsubscribe();
    }

    /**
     * Sends an SMS verification code to phone and emits whether Bmob accepted the request;
     * failures arrive as false instead of onError, so subscribers need no error handler for this
     * call.
     */
    public static Observable<Boolean> requestSmsCode(final String phone)
    {
        // Observable.create defers the Bmob call until subscription; subscribeOn(io) starts it off
        // the main thread and observeOn(mainThread) delivers results on the Android main thread,
        // the pattern every public Observable in this class repeats.
        return Observable.create(
                (Observable.OnSubscribe<Boolean>) subscriber ->
                        sendSmsCode(phone, subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Helper for requestSmsCode; on either outcome it emits one Boolean and then completes, so the
     * stream never ends in an error.
     */
    private static void sendSmsCode(final String phone, final Subscriber subscriber)
    {
        // The second argument names the SMS template Bmob sends; the smsId handed to the listener
        // is only logged and never reaches the subscriber.
        BmobSMS.requestSMSCode(phone, "注册模板", new QueryListener<Integer>() {
            @Override
            public void done(Integer smsId, BmobException ex) {
                if (ex == null) {
                    CUtils.logInfo("短信id：" + smsId);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } else {
                    CUtils.logInfo("发送错误" + ex.toString() + ex.getMessage());
                    // A failed send emits false followed by completion, keeping the stream the
                    // same shape as on success.
                    subscriber.onNext(false);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /**
     * Signs in with a phone number and SMS code through signOrLoginByMobilePhone, which also
     * creates the account when Bmob has none for that number; emits the logged-in TUser or passes
     * the BmobException to onError.
     */
    public static Observable<TUser> signInByMobilePhone(final String phone, final String code)
    {
        return Observable.create(
                (Observable.OnSubscribe<TUser>) subscriber ->
                        loginByMobilePhone(phone, code, subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static void loginByMobilePhone(String phone, String code, Subscriber subscriber)
    {
        BmobUser.signOrLoginByMobilePhone(phone, code, new LogInListener<TUser>() {
            @Override
            public void done(TUser tUser, BmobException e) {
                // Success needs both a returned user and no exception; every other combination
                // goes to the error branch.
                if (tUser != null && e == null) {
                    CUtils.logInfo("用户登录成功");
                    subscriber.onNext(tUser);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(e);
                    CUtils.logInfo("失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }
        });
    }

    /**
     * 第三方授权login
     */
    public static Observable<Boolean> loginWithThirdParty (final String authType, final String authCode, final String expires_in, final String uid)
    {
        // Logs in through third-party authorization data, bundling authType, authCode, expires_in
        // and uid into a BmobThirdUserAuth; emits true once Bmob returns its JSON reply, otherwise
        // passes the exception to onError.
        return Observable.create(
                (Observable.OnSubscribe<Boolean>) subscriber ->
                        loginWithAuthData(authType, authCode, expires_in, uid, subscriber))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Package-private, so other classes in the model package can drive the same login with their
     * own subscriber.
     */
    static void loginWithAuthData(final String authType, final String authCode,
                                           final String expires_in, final String uid,
                                           final Subscriber subscriber){
        BmobUser.loginWithAuthData(new BmobUser.BmobThirdUserAuth(authType, authCode, expires_in, uid),
                new LogInListener<JSONObject>() {
                    @Override
                    public void done(JSONObject jsonObject, BmobException e) {
                        // Success is judged only by a non-null JSON reply; e is not consulted on
                        // that path.
                        if(jsonObject != null) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(e);
                        }
                    }
                });
    }
    /**
     * 根据用户id获取用户
     */
    public static Observable<TUser> getUser(final String objectId)
    {
        // Fetches one TUser by its objectId; any query failure reaches the subscriber through
        // onError, and a success emits the user once and completes.
        return Observable.create(
                (Observable.OnSubscribe<TUser>) subscriber -> {
                    BmobQuery<TUser> query = new BmobQuery<>();
                    query.getObject(objectId, new QueryListener<TUser>() {
                        @Override
                        public void done(TUser tUser, BmobException e) {
                            if (e == null)
                            {
                                subscriber.onNext(tUser);
                                subscriber.onCompleted();
                            }
                            else
                                subscriber.onError(e);
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 保存修改后的用户信息
     * @param user  新的用户实体
     */
    public static Observable<Boolean> updateUser(final TUser user)
    {
        // Saves the fields set on user onto the logged-in user's server record under the current
        // user's objectId, not any id held by user, so a user must be logged in before
        // subscribing.
        return Observable.create(
                (Observable.OnSubscribe<Boolean>) subscriber -> {
                    TUser current = BmobUser.getCurrentUser(TUser.class);
                    // The update runs on the passed entity, so only what the caller put on user is
                    // sent under the current user's id.
                    user.update(current.getObjectId(), new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            if (e == null)
                            {
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }
                            else
                            {
                                subscriber.onError(e);
                                CUtils.logInfo("更新用户失败　:　" + e.getErrorCode() + e.getMessage());
                            }
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uploads a local image, points the current user's backgroundUrl at it, then deletes the
     * previous background file, emitting the new file URL on success.
     */
    public static Observable<String> uploadBackground(final String filePath)
    {
        return Observable.create(
                (Observable.OnSubscribe<String>) subscriber -> {
                    // current is read before the upload starts, so its backgroundUrl still holds
                    // the previous value when the old file is deleted after the update; a
                    // logged-in user is required.
                    TUser current = BmobUser.getCurrentUser(TUser.class);
                    BmobFile file = new BmobFile(new File(filePath));
                    file.uploadblock(new UploadFileListener() {
                        @Override
                        public void done(BmobException e) {
                            if (e == null)
                            {
                                // A fresh TUser with just the new backgroundUrl set is updated
                                // under the current user's objectId.
                                TUser user = new TUser();
                                user.setBackgroundUrl(file.getUrl());
                                user.update(current.getObjectId(), new UpdateListener() {
                                    @Override
                                    public void done(BmobException exp) {
                                        if (exp == null)
                                        {
                                            // The old file is removed only after the server record
                                            // points at the new one, so a failed update leaves the
                                            // previous background in place; an empty old URL skips
                                            // deletion, and deleteFile runs on its own without
                                            // affecting this stream.
                                            if (!TextUtils.isEmpty(current.getBackgroundUrl()))
                                                deleteFile(current.getBackgroundUrl());
                                            subscriber.onNext(file.getUrl());
                                            subscriber.onCompleted();
                                            CUtils.logInfo("封面更新成功");
                                        }
                                        else
                                        {
                                            // A failed record update goes to onError, and the
                                            // newly uploaded file is left on the server.
                                            subscriber.onError(exp);
                                            CUtils.logInfo("封面更新失败");
                                        }
                                    }
                                });
                            }
                            else {
                                // An upload failure is logged and the stream completes with no
                                // value and no error, so subscribers see neither onNext nor
                                // onError in this case.
                                CUtils.logInfo("上传文件失败：" + e.getMessage());
                                subscriber.onCompleted();
                            }
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传文件
     */
    public static Observable<String> uploadFile(final String filePath)
    {
        // Uploads the file at filePath in blocks and emits its URL from getFileUrl; unlike
        // uploadBackground it changes no user record, and upload failures go to onError.
        return Observable.create(
                (Observable.OnSubscribe<String>) subscriber -> {
                    File file = new File(filePath);
                    final BmobFile bmobFile = new BmobFile(file);
                    bmobFile.uploadblock(new UploadFileListener() {
                        @Override
                        public void done(BmobException e) {
                            if (e == null)
                            {
                                subscriber.onNext(bmobFile.getFileUrl());
                                subscriber.onCompleted();
                            }
                            else
                                subscriber.onError(e);
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 删除文件
     */
    public static void deleteFile(final String url)
    {
        // Deletes a Bmob file by its URL in the background: the method subscribes internally and
        // returns nothing, so callers cannot observe the result, which is only logged.
        Observable.create(
                (Observable.OnSubscribe<Object>) subscriber -> {
                    // An empty BmobFile with just the URL set is enough to identify the server
                    // file for delete.
                    BmobFile file= new BmobFile();
                    file.setUrl(url);
                    file.delete(new UpdateListener() {
                        @Override
                        public void done(BmobException e) {
                            if(e==null){
                                CUtils.logInfo("文件删除成功");
                            }else{
                                CUtils.logInfo("文件删除失败："+e.getErrorCode()+","+e.getMessage());
                            }
                            // Completion is signalled on both success and failure, so the internal
                            // subscription ends either way.
                            subscriber.onCompleted();
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * 条件查询
     */
    public static Observable<Boolean> existsWhereEqual(final String column, final String value)
    {
        // Checks whether any user row has the given column equal to value: emits true when the
        // query returns one or more rows, false for none, and routes query errors to onError.
        return Observable.create(
                (Observable.OnSubscribe<Boolean>) subscriber -> {
                    BmobQuery<BmobUser> query = new BmobQuery<BmobUser>();
                    query.addWhereEqualTo(column, value);
                    query.findObjects(new FindListener<BmobUser>() {
                        @Override
                        public void done(List<BmobUser> list, BmobException e) {
                            if (e!=null) {
                                subscriber.onError(e);
                                CUtils.logInfo(e.toString());
                            }
                            else {
                                // For example a query returning two matching users emits true, and
                                // an empty list emits false; either way completion follows.
                                if (list.size() > 0)
                                    subscriber.onNext(true);
                                else
                                    subscriber.onNext(false);
                                subscriber.onCompleted();
                            }
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 关注或取消关注
     * @param userId   被关注的人的id
     * @param isCancel 是否取消关注
     */
    public static Observable<Boolean> setFollow(final String userId, final boolean isCancel)
    {
        // Follows or unfollows another user by calling the setFollow cloud function; the
        // parameters carry the current user's objectId, the target userId, a where value of 3 (the
        // same number the UserSub queries here use for targetType) and isDelete, which is true to
        // unfollow.
        return Observable.create(
                (Observable.OnSubscribe<Boolean>) subscriber -> {
                    AsyncCustomEndpoints cloudCodeModel = new AsyncCustomEndpoints();
                    JSONObject params = new JSONObject();
                    try {
                        // Requires a logged-in user; the puts sit in a try because JSONObject.put
                        // declares JSONException, which is printed while the endpoint call still
                        // proceeds with whatever parameters were set.
                        TUser user = BmobUser.getCurrentUser(TUser.class);
                        params.put("userObjectId", user.getObjectId());
                        params.put("objectId", userId);
                        params.put("where", 3);
                        params.put("isDelete", isCancel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    cloudCodeModel.callEndpoint("setFollow", params, new CloudCodeListener() {
                        @Override
                        public void done(Object o, BmobException e) {
                            if (e == null) {
                                // The reply is read through Boolean.parseBoolean on its string
                                // form: a reply of "true" in any letter case emits true, while
                                // anything else, such as "1" or "ok", emits false.
                                boolean isSuccess = Boolean.parseBoolean(o.toString());
                                if (isSuccess) {
                                    subscriber.onNext(true);
                                }
                                else {
                                    subscriber.onNext(false);
                                }
                                }
                            else
                                subscriber.onNext(false);
                            // Errors are not propagated: a failed call emits false and the stream
                            // completes normally, so subscribers only ever get one Boolean.
                            subscriber.onCompleted();
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询该用户的粉丝列表
     */
    public static Observable<List<UserSub>> getFollowerList(
            final boolean isLoadMore, final String createdAt, final String userId)
    {
        // Pages through the followers of userId, meaning UserSub rows that name userId in subUser
        // with targetType 3, newest first, 12 rows per page, with each row's user pointer
        // expanded.
        return Observable.create(
                (Observable.OnSubscribe<List<UserSub>>) subscriber -> {
                    BmobQuery<UserSub> query = new BmobQuery<UserSub>();
                    // The bracketed include expands the user pointer but keeps only the listed
                    // columns, which limits the payload per row.
                    query.addWhereEqualTo("subUser", userId)
                            .addWhereEqualTo("targetType", 3)
                            .order("-createdAt")
                            .setLimit(12)
                    .include("user[objectId|username|figureUrl|slogan]");
                    // The next page starts below the last row's createdAt, which must be in the
                    // format Utils.stringToDate accepts.
                    if (isLoadMore)
                        query.addWhereLessThan("createdAt", new BmobDate(Utils.stringToDate(createdAt)));
                    // Pass isLoadMore false for the first page; createdAt is then ignored and the
                    // newest 12 rows come back.
                    query.findObjects(new FindListener<UserSub>() {
                        @Override
                        public void done(List<UserSub> list, BmobException e) {
                            if (e == null)
                            {
                                subscriber.onNext(list);
                                subscriber.onCompleted();
                            }
                            else
                                subscriber.onError(e);
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询粉丝数量
     */
    public static Observable<Integer> countFollowers(final String userId)
    {
        // Counts followers of userId with the same filter getFollowerList uses, subUser equal to
        // userId and targetType 3, so the count agrees with the list it pages through.
        return Observable.create(
                (Observable.OnSubscribe<Integer>) subscriber -> {
                    BmobQuery<UserSub> query = new BmobQuery<UserSub>();
                    query.addWhereEqualTo("subUser", userId)
                            .addWhereEqualTo("targetType", 3);
                    query.count(UserSub.class, new CountListener() {
                        @Override
                        public void done(Integer integer, BmobException e) {
                            if (e == null)
                            {
                                // A null count from Bmob is reported as 0, so a successful query
                                // emits a number either way.
                                if (integer == null)
                                    subscriber.onNext(0);
                                else
                                    subscriber.onNext(integer);
                                subscriber.onCompleted();
                            }
                            else
                                subscriber.onError(e);
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查询关注总数
     */
    public static Observable<Integer> countSubscriptions(final String userId)
    {
        // Counts UserSub rows whose user is userId with no targetType filter, so followed books
        // and albums are counted together with followed users; for example 3 followed users and 2
        // followed books give 5.
        return Observable.create(
                (Observable.OnSubscribe<Integer>) subscriber -> {
                    BmobQuery<UserSub> query = new BmobQuery<UserSub>();
                    query.addWhereEqualTo("user", userId);
                    query.count(UserSub.class, new CountListener() {
                        @Override
                        public void done(Integer integer, BmobException e) {
                            if (e == null)
                            {
                                if (integer == null)
                                    subscriber.onNext(0);
                                else
                                    subscriber.onNext(integer);
                                subscriber.onCompleted();
                            }
                            else
                                subscriber.onError(e);
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 将同步的用户数据加载到本地
     */
    public static void syncUserData()
    {
        // Each sync starts only while its SharedPreferences flag is false; a sync sets its flag
        // after writing a non-empty server result, so kinds with no server rows or a failed query
        // are queried again on the next call. The syncs are started one after another without
        // waiting for each other to finish.
        if (!CUtils.getPreferences().getBoolean("sync_follow", false))
            syncFollows();
        if (!CUtils.getPreferences().getBoolean("sync_collect_story", false))
            syncStoryCollects();
        if (!CUtils.getPreferences().getBoolean("sync_likes_story", false))
            syncStoryLikes();
        if (!CUtils.getPreferences().getBoolean("sync_likes_book", false))
            syncBookLikes();
        if (!CUtils.getPreferences().getBoolean("sync_likes_pic", false))
            syncPicLikes();
        if (!CUtils.getPreferences().getBoolean("sync_collect_pic", false))
            syncPicCollects();
        if (!CUtils.getPreferences().getBoolean("sync_likes_album", false))
            syncAlbumLikes();
    }

    /**
     * 关注
     */
    private static void syncFollows()
    {
        // Loads the current user's UserSub rows of all target types and records each in SqlModel
        // by kind; rows whose type is not 2, 3 or 4 match no switch case and are skipped.
        unsubscribeSync();
        syncSubscription = Observable.create(
                (Observable.OnSubscribe<List<UserSub>>) subscriber -> {
                    BmobQuery<UserSub> query = new BmobQuery<>();
                    // No targetType filter is applied here, unlike the paged follow queries,
                    // because the switch below sorts rows by type.
                    query.addWhereEqualTo("user", BmobUser.getCurrentUser(TUser.class));
                    query.findObjects(new FindListener<UserSub>() {
                        @Override
                        public void done(List<UserSub> list, BmobException e) {
                            if (e == null)
                            {
                                if (list.size() > 0)
                                {
                                    for (UserSub item : list)
                                    {
                                        // The previous item's reference is handled before the next
                                        // SqlModel call is stored, so after the loop
                                        // itemSubscription holds the Subscription of the last call
                                        // made.
                                        unsubscribeItem();
                                        // 2: 记本, 3: 用户, 4: 专题
                                        switch (item.getTargetType())
                                        {
                                            case 3:
                                                // For a followed user the subUser objectId is
                                                // stored, for a book the subBook's and for an album
                                                // the subAlbum's; each row's pointer for its own
                                                // type must be present, or getObjectId would throw.
                                                itemSubscription = SqlModel.setUserFollow(APP.getContext(),
                                                             item.getSubUser().getObjectId(), true);
                                                CUtils.logInfo(item.getSubUser().getObjectId());
                                                break;
                                            case 2:
                                                itemSubscription = SqlModel.setBookFollow(APP.getContext(),
                                                        item.getSubBook().getObjectId(), true);
                                                break;
                                            case 4:
                                                itemSubscription = SqlModel.setAlbumFollow(APP.getContext(),
                                                        item.getSubAlbum().getObjectId(), true);
                                                break;
                                        }
                                    }
                                    // The flag is set only when at least one row was written; an
                                    // empty list leaves it false so syncUserData will query again
                                    // next time.
                                    CUtils.getPreferences().edit().putBoolean("sync_follow", true).apply();
                                    CUtils.logInfo("关注列表信息同步成功");
                                }
                            }
                            else
                                CUtils.logInfo("错误信息" + e.getMessage());
                            // Completion fires on success, on an empty result and on error alike;
                            // failures are only logged and never reach a subscriber.
                            subscriber.onCompleted();
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * 获取故事收藏信息
     */
    private static void syncStoryCollects()
    {
        // Collected stories are marked in SqlModel with setStoryCollect under the story's
        // objectId.
        unsubscribeSync();
        // Follows the syncFollows pattern for TuringStoryCollect rows owned by the current user,
        // then sets sync_collect_story only if the server list was non-empty.
        syncSubscription = Observable.create(
                (Observable.OnSubscribe<List<TuringStoryCollect>>) subscriber -> {
                    TUser currentUser = BmobUser.getCurrentUser(TUser.class);
                    BmobQuery<TuringStoryCollect> query = new BmobQuery<>();
                    // Matching on the current user object selects rows whose user pointer is that
                    // user; a logged-in user is assumed.
                    query.addWhereEqualTo("user", currentUser);
                    query.findObjects(new FindListener<TuringStoryCollect>() {
                        @Override
                        public void done(List<TuringStoryCollect> list, BmobException e) {
                            if (e == null)
                            {
                                if (list.size() > 0)
                                {
                                    for (TuringStoryCollect item : list)
                                    {
                                        SqlModel.setStoryCollect(APP.getContext(),
                                                item.getTuringStory().getObjectId(), true);
                                    }
                                    // An empty or failed result leaves the flag false, so the next
                                    // syncUserData call repeats this query.
                                    CUtils.getPreferences().edit().putBoolean("sync_collect_story", true).apply();
                                    CUtils.logInfo("故事收藏信息同步成功");
                                }
                            }
                            else
                                CUtils.logInfo("错误信息" + e.getMessage());
                            subscriber.onCompleted();
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * 获取故事点赞信息
     */
    private static void syncStoryLikes()
    {
        // Liked stories are marked in SqlModel with setStoryLike under the story's objectId.
        unsubscribeSync();
        // Same flow for TuringStoryLikes rows of the current user; each row's turingStory pointer
        // must be present for its objectId to be read.
        syncSubscription = Observable.create(
                (Observable.OnSubscribe<List<TuringStoryLikes>>) subscriber -> {
                    TUser currentUser = BmobUser.getCurrentUser(TUser.class);
                    BmobQuery<TuringStoryLikes> query = new BmobQuery<>();
                    query.addWhereEqualTo("user", currentUser);
                    query.findObjects(new FindListener<TuringStoryLikes>() {
                        @Override
                        public void done(List<TuringStoryLikes> list, BmobException e) {
                            if (e == null)
                            {
                                if (list.size() > 0)
                                {
                                    for (TuringStoryLikes item : list)
                                    {
                                        SqlModel.setStoryLike(APP.getContext(),
                                                item.getTuringStory().getObjectId(), true);
                                    }
                                    // The flag marks the story likes as loaded, after which
                                    // syncUserData stops calling this method.
                                    CUtils.getPreferences().edit().putBoolean("sync_likes_story", true).apply();
                                    CUtils.logInfo("故事点赞信息同步成功");
                                }
                            }
                            else
                                CUtils.logInfo("错误信息" + e.getMessage());
                            subscriber.onCompleted();
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * 获取专题点赞信息
     */
    private static void syncAlbumLikes()
    {
        // Liked albums are marked in SqlModel with setAlbumLike under the album's objectId.
        unsubscribeSync();
        // Same flow for PicAlbumLikes rows of the current user; each row's picAlbum pointer
        // supplies the objectId written to SqlModel.
        syncSubscription = Observable.create(
                (Observable.OnSubscribe<List<PicAlbumLikes>>) subscriber -> {
                    TUser currentUser = BmobUser.getCurrentUser(TUser.class);
                    BmobQuery<PicAlbumLikes> query = new BmobQuery<>();
                    query.addWhereEqualTo("user", currentUser);
                    query.findObjects(new FindListener<PicAlbumLikes>() {
                        @Override
                        public void done(List<PicAlbumLikes> list, BmobException e) {
                            if (e == null)
                            {
                                if (list.size() > 0)
                                {
                                    for (PicAlbumLikes item : list)
                                    {
                                        SqlModel.setAlbumLike(APP.getContext(),
                                                item.getPicAlbum().getObjectId(), true);
                                    }
                                    // Set only after a non-empty list has been written, matching
                                    // the rule of the other sync methods.
                                    CUtils.getPreferences().edit().putBoolean("sync_likes_album", true).apply();
                                    CUtils.logInfo("专题点赞信息同步成功");
                                }
                            }
                            else
                                CUtils.logInfo("错误信息" + e.getMessage());
                            subscriber.onCompleted();
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * 加载图片点赞信息
     */
    private static void syncPicLikes()
    {
        // Liked pictures are marked in SqlModel with setPicLike under the picture's objectId.
        unsubscribeSync();
        // Same flow for TuringPicLikes rows of the current user, reading each row's turingPic
        // pointer.
        syncSubscription = Observable.create(
                (Observable.OnSubscribe<List<TuringPicLikes>>) subscriber -> {
                    TUser currentUser = BmobUser.getCurrentUser(TUser.class);
                    BmobQuery<TuringPicLikes> query = new BmobQuery<>();
                    query.addWhereEqualTo("user", currentUser);
                    query.findObjects(new FindListener<TuringPicLikes>() {
                        @Override
                        public void done(List<TuringPicLikes> list, BmobException e) {
                            if (e == null)
                            {
                                if (list.size() > 0)
                                {
                                    for (TuringPicLikes item : list)
                                    {
                                        SqlModel.setPicLike(APP.getContext(),
                                                item.getTuringPic().getObjectId(), true);
                                    }
                                    // Once this flag is true, later syncUserData calls skip
                                    // picture likes entirely.
                                    CUtils.getPreferences().edit().putBoolean("sync_likes_pic", true).apply();
                                    CUtils.logInfo("图片点赞信息同步成功");
                                }
                            }
                            else
                                CUtils.logInfo("错误信息" + e.getMessage());
                            subscriber.onCompleted();
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * 同步图片收藏信息
     */
    private static void syncPicCollects()
    {
        // Collected pictures are marked in SqlModel with setPicCollect under the picture's
        // objectId.
        unsubscribeSync();
        // Same flow for TuringPicCollect rows of the current user, reading each row's turingPic
        // pointer.
        syncSubscription = Observable.create(
                (Observable.OnSubscribe<List<TuringPicCollect>>) subscriber -> {
                    TUser currentUser = BmobUser.getCurrentUser(TUser.class);
                    BmobQuery<TuringPicCollect> query = new BmobQuery<>();
                    query.addWhereEqualTo("user", currentUser);
                    query.findObjects(new FindListener<TuringPicCollect>() {
                        @Override
                        public void done(List<TuringPicCollect> list, BmobException e) {
                            if (e == null)
                            {
                                if (list.size() > 0)
                                {
                                    for (TuringPicCollect item : list)
                                    {
                                        SqlModel.setPicCollect(APP.getContext(),
                                                item.getTuringPic().getObjectId(), true);
                                    }
                                    // An empty collection list leaves this flag false, so the
                                    // query is repeated on the next sync.
                                    CUtils.getPreferences().edit().putBoolean("sync_collect_pic", true).apply();
                                    CUtils.logInfo("图片收藏信息同步成功");
                                }
                            }
                            else
                                CUtils.logInfo("错误信息" + e.getMessage());
                            subscriber.onCompleted();
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * 同步记本点赞信息
     */
    private static void syncBookLikes()
    {
        // Liked books are marked in SqlModel with setBookLike under the book's objectId.
        unsubscribeSync();
        // Same flow for StoryBookLikes rows of the current user, reading each row's storyBook
        // pointer.
        syncSubscription = Observable.create(
                (Observable.OnSubscribe<List<StoryBookLikes>>) subscriber -> {
                    TUser currentUser = BmobUser.getCurrentUser(TUser.class);
                    BmobQuery<StoryBookLikes> query = new BmobQuery<>();
                    query.addWhereEqualTo("user", currentUser);
                    query.findObjects(new FindListener<StoryBookLikes>() {
                        @Override
                        public void done(List<StoryBookLikes> list, BmobException e) {
                            if (e == null)
                            {
                                if (list.size() > 0)
                                {
                                    for (StoryBookLikes item : list)
                                    {
                                        SqlModel.setBookLike(APP.getContext(),
                                                item.getStoryBook().getObjectId(), true);
                                    }
                                    // The last of the seven sync flags; like the others it is set
                                    // only when rows were found.
                                    CUtils.getPreferences().edit().putBoolean("sync_likes_book", true).apply();
                                    CUtils.logInfo("记本点赞信息同步成功");
                                }
                            }
                            else
                                CUtils.logInfo("错误信息" + e.getMessage());
                            subscriber.onCompleted();
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }



    /**
     * 查询用户关注的人
     * @param createdAt 分页的时间
     */
    public static Observable<List<UserSub>> getFollowingList(final boolean isLoadMore, final String createdAt, final String userId)
    {
        // Pages through the users that userId follows, meaning UserSub rows owned by userId with
        // targetType 3, newest first, 10 rows per page, with the whole subUser object included.
        return Observable.create(
                (Observable.OnSubscribe<List<UserSub>>) subscriber -> {
                    BmobQuery<UserSub> query = new BmobQuery<>();
                    query.addWhereEqualTo("user", userId)
                .addWhereEqualTo("targetType", 3)
                .setLimit(10)
                .order("-createdAt")
                .include("subUser");
                    // With isLoadMore false, createdAt is ignored and the newest 10 rows come
                    // back; later pages use the last shown row's createdAt as the cursor, as in
                    // getFollowerList.
                    if (isLoadMore)
                        query.addWhereLessThan("createdAt", new BmobDate(Utils.stringToDate(createdAt)));
                    query.findObjects(new FindListener<UserSub>() {
                        @Override
                        public void done(List<UserSub> list, BmobException e) {
                            if (e == null)
                            {
                                subscriber.onNext(list);
                                subscriber.onCompleted();
                            }
                            else
                                subscriber.onError(e);
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取关注的StoryBook
     */
    public static Observable<List<StoryBook>> getSubscribedBooks(final boolean isLoadMore, final int skip)
    {
        // Lists the StoryBooks the current user follows by querying UserSub rows with targetType 2
        // and unwrapping each row's subBook, with the book's publishUser pointer also expanded to
        // the bracketed columns.
        return Observable.create(
                (Observable.OnSubscribe<List<StoryBook>>) subscriber -> {
                    BmobQuery<UserSub> query = new BmobQuery<>();
                    query.addWhereEqualTo("user", BmobUser.getCurrentUser(TUser.class))
                            .addWhereEqualTo("targetType", 2)
                            .setLimit(10)
                            .order("-createdAt")
                    .include("subBook,subBook.publishUser[objectId|username|figureUrl|slogan]");
                    // Paging is offset-based: page number skip maps to skip*10 skipped rows, so
                    // skip 2 skips 20 rows and returns rows 21 to 30 in newest-first order; with
                    // isLoadMore false skip is ignored and the first 10 rows come back.
                    if (isLoadMore)
                        query.setSkip(skip * 10);
                    query.findObjects(new FindListener<UserSub>() {
                        @Override
                        public void done(List<UserSub> list, BmobException e) {
                            if (e == null) {
                                List<StoryBook> result = new ArrayList<>();
                                // An empty server result yields an empty list rather than an
                                // error, so subscribers can stop paging when a page arrives empty.
                                if (list.size() > 0) {
                                    for (UserSub item : list) {
                                        result.add(item.getSubBook());
                                    }
                                }
                                subscriber.onNext(result);
                                subscriber.onCompleted();
                            } else
                                subscriber.onError(e);
                        }
                    });
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


}
