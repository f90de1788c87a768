/*
 * Runs text searches on the Bmob backend for pictures (by tag name), stories (by title) and users
 * (by username), each returning pages of 12 as an Observable. Pictures and stories are paged by a
 * descending id with a "less than" cursor taken from the previous page. Users are paged in
 * ascending userId with a "greater than" cursor.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.model.bean.TuringStory;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 搜索后台API服务
 */

public class SearchModel {

    /**
     * 搜索图片
     *
     * @param text 搜索内容
     * @param lastPicId 上次返回的最小picId
     * @return
     */
    public static Observable<List<TuringPic>> searchPics(final String text, final Integer lastPicId) {
        return Observable.create(new Observable.OnSubscribe<List<TuringPic>>() {
            @Override
            public void call(final Subscriber<? super List<TuringPic>> subscriber) {
                BmobQuery<TuringPic> query = new BmobQuery<TuringPic>();
                // An untyped inner query over the TuringTag table selects tags whose tagName
                // contains the text. addWhereMatchesQuery then keeps pictures whose tags field
                // points to one of those tags.
                BmobQuery innerQuery = new BmobQuery();
                innerQuery.addWhereContains("tagName", text);
                if (lastPicId != null) {
                    // Cursor example: if the last page ended at picId 500, the next one holds
                    // pictures with picId < 500, highest first.
                    query.addWhereLessThan("picId", lastPicId);
                }
                // Only pictures that are published and not flagged as deleted match, and the
                // publisher comes back limited to objectId, username and figureUrl.
                query.addWhereMatchesQuery("tags", "TuringTag", innerQuery)
                        .addWhereNotEqualTo("isDelete", true)
                        .addWhereEqualTo("isPublish", true)
                        .setLimit(12)
                        .order("-picId")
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

    /**
     * 搜索故事
     *
     * @param text 搜索内容
     * @param lastStoryId 上次返回的最小storyId
     * @return
     */
    public static Observable<List<TuringStory>> searchStories(final String text, final Integer lastStoryId) {
        return Observable.create(new Observable.OnSubscribe<List<TuringStory>>() {
            @Override
            public void call(final Subscriber<? super List<TuringStory>> subscriber) {
                BmobQuery<TuringStory> query = new BmobQuery<TuringStory>();

                if (lastStoryId != null) {
                    // Cursor on turingStoryId, used in the same way as picId in searchPics.
                    query.addWhereLessThan("turingStoryId", lastStoryId);
                }
                // Stories match on a title containing the text, excluding deleted and private
                // ones, and include their picture, that picture's publisher and the story's
                // publisher.
                query.addWhereContains("title", text)
                        .addWhereNotEqualTo("isDelete", true)
                        .addWhereNotEqualTo("isPrivate", true)
                        .setLimit(12)
                        .include("turingPic,turingPic.publishUser[objectId|username|figureUrl|slogan],"
                                +"publishUser[objectId|username|figureUrl|slogan]")
                        .order("-turingStoryId")
                        .findObjects(new FindListener<TuringStory>() {
                            @Override
                            public void done(List<TuringStory> list, BmobException e) {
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
     * 搜索用户
     *
     * @param text 搜索内容
     * @param lastUserId 上次返回的最大userId
     * @return
     */
    public static Observable<List<TUser>> searchUsers(final String text, final Integer lastUserId) {
        return Observable.create(new Observable.OnSubscribe<List<TUser>>() {
            @Override
            public void call(final Subscriber<? super List<TUser>> subscriber) {
                BmobQuery<TUser> query = new BmobQuery<TUser>();

                if (lastUserId != null) {
                    // Users are ordered ascending, so the cursor is the largest userId seen so
                    // far: with lastUserId 100, the next page holds userIds above 100, lowest
                    // first.
                    query.addWhereGreaterThan("userId", lastUserId);
                }
                // This search matches on username only and applies no deleted or published filter.
                query.addWhereContains("username", text)
                        .order("userId")
                        .setLimit(12)
                        .findObjects(new FindListener<TUser>() {
                            @Override
                            public void done(List<TUser> list, BmobException e) {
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
