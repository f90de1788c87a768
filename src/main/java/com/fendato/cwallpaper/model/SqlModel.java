/*
 * Stores and reads per-item flags (like, collect, follow) for pics, stories, albums, books,
 * comments and users, plus a download list, all through DBManager.getInstance(context). Each
 * setter wraps one DBManager write in Observable.create, so the write runs on a Schedulers.io()
 * thread once the built-in subscribe() fires, and the caller returns at once. Each is* query
 * instead builds its Boolean with Observable.just, so the DB read happens on the calling thread
 * and only the delivery moves to the main thread. Because writes are asynchronous, a query issued
 * right after a setter can still see the old flag.
 */
package com.fendato.cwallpaper.model;

import android.content.Context;

import com.fendato.cwallpaper.db.DBManager;
import com.fendato.cwallpaper.model.bean.DBDownload;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SqlModel {

    /**
     * The Subscription from subscribe() is dropped, so the write cannot be cancelled; isPicLiked
     * reads the flag back.
     */
    public static void setPicLike(final Context context, final String id, final boolean isLiked) {
        // The cast selects the OnSubscribe overload of create; this body runs only when
        // subscribe() below is called, and then on an io thread.
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            DBManager.getInstance(context).updatePicLike(id, isLiked);
            // Completion is the only signal sent, and because subscribe() gets no callbacks,
            // nothing acts on it on the main thread.
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Writes pic collect, the flag isPicCollected queries.
     */
    public static void setPicCollect(final Context context, final String id, final boolean isCollected) {
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            DBManager.getInstance(context).updatePicCollect(id, isCollected);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Writes story collect, the flag isStoryCollected queries.
     */
    public static void setStoryCollect(final Context context, final String id, final boolean isCollected) {
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            DBManager.getInstance(context).updateStoryCollect(id, isCollected);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Pairs with isStoryLiked; like setPicLike, it returns nothing, so the write cannot be
     * cancelled.
     */
    public static void setStoryLike(final Context context, final String id, final boolean isLiked) {
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            DBManager.getInstance(context).updateStoryLike(id, isLiked);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Writes album like, the flag isAlbumLiked queries.
     */
    public static void setAlbumLike(final Context context, final String id, final boolean isLiked) {
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            DBManager.getInstance(context).updateAlbumLike(id, isLiked);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Unlike the like setters, it returns the Subscription, so a caller can unsubscribe, which may
     * prevent the write if the io thread has not started it yet. isAlbumFollowed reads this flag
     * through hasFollowAlbum.
     */
    public static Subscription setAlbumFollow(final Context context, final String id, final boolean isFollow) {
        return Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            DBManager.getInstance(context).updateAlbumFollow(id, isFollow);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Writes book like, the flag isBookLiked queries.
     */
    public static void setBookLike(final Context context, final String id, final boolean isLiked) {
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            DBManager.getInstance(context).updateBookLike(id, isLiked);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Has the same cancellable shape as setAlbumFollow; isBookFollowed reads the flag back through
     * hasFollowBook.
     */
    public static Subscription setBookFollow(final Context context, final String id, final boolean isFollow) {
        return Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            DBManager.getInstance(context).updateBookFollow(id, isFollow);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Writes comment like, the flag isCommentLiked queries.
     */
    public static void setCommentLike(final Context context, final String id, final boolean isLiked) {
        Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            DBManager.getInstance(context).updateCommentLike(id, isLiked);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Returns the Subscription like the other follow setters; isUserFollowed reads the flag
     * through hasFollowUser.
     */
    public static Subscription setUserFollow(final Context context, final String id, final boolean isFollow) {
        return Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            DBManager.getInstance(context).updateUserFollow(id, isFollow);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Runs DBManager.clearAll on an io thread; since it is asynchronous, is* queries or
     * getDownloads called right afterwards can still return data from before the clear.
     */
    public static Subscription clearAll(final Context context) {
        return Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            DBManager.getInstance(context).clearAll();
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Observable.just takes an already computed value, so hasPicLiked runs immediately on the
     * caller's thread, before anyone subscribes; subscribeOn and observeOn only move the emission.
     * Every subscriber to the returned Observable gets that same captured value, not a fresh read.
     */
    public static Observable<Boolean> isPicLiked(final Context context, String id) {
        return Observable.just(Boolean.valueOf(DBManager.getInstance(context).hasPicLiked(id)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Evaluated eagerly on the caller's thread, as in isPicLiked. It reads pic collect, the flag
     * setPicCollect writes.
     */
    public static Observable<Boolean> isPicCollected(final Context context, String id) {
        return Observable.just(Boolean.valueOf(DBManager.getInstance(context).hasPicCollected(id)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Evaluated eagerly; it reads story collect, which setStoryCollect writes.
     */
    public static Observable<Boolean> isStoryCollected(final Context context, String id) {
        return Observable.just(Boolean.valueOf(DBManager.getInstance(context).hasStoryCollected(id)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same eager read as isPicLiked; the flag is the one setStoryLike writes.
     */
    public static Observable<Boolean> isStoryLiked(final Context context, String id) {
        return Observable.just(Boolean.valueOf(DBManager.getInstance(context).hasStoryLiked(id)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the flag setCommentLike writes, evaluated on the calling thread at call time.
     */
    public static Observable<Boolean> isCommentLiked(final Context context, String id) {
        return Observable.just(Boolean.valueOf(DBManager.getInstance(context).hasCommentLiked(id)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Boolean> isAlbumLiked(final Context context, String id) {
        return Observable.just(Boolean.valueOf(DBManager.getInstance(context).hasAlbumLiked(id)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Queries hasFollowAlbum, the flag setAlbumFollow writes; to see a newer value, call this
     * method again rather than resubscribing.
     */
    public static Observable<Boolean> isAlbumFollowed(final Context context, String id) {
        return Observable.just(Boolean.valueOf(DBManager.getInstance(context).hasFollowAlbum(id)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Boolean> isBookLiked(final Context context, String id) {
        return Observable.just(Boolean.valueOf(DBManager.getInstance(context).hasBookLiked(id)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Boolean> isBookFollowed(final Context context, String id) {
        return Observable.just(Boolean.valueOf(DBManager.getInstance(context).hasFollowBook(id)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Follows the same eager pattern; the flag is the one setUserFollow writes.
     */
    public static Observable<Boolean> isUserFollowed(final Context context, final String id) {
        return Observable.just(Boolean.valueOf(DBManager.getInstance(context).hasFollowUser(id)))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The DBDownload reference is captured by the lambda and used on the io thread after this
     * method returns, so changes the caller makes to it meanwhile can reach the insert.
     */
    public static Subscription insertDownload(final Context context, final DBDownload download) {
        return Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            DBManager.getInstance(context).insertDownload(download);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Deletes by id through deleteDownload; a getDownloads call made right after may still list
     * the entry if its read runs first.
     */
    public static Subscription removeDownload(final Context context, final String id) {
        return Observable.create((Observable.OnSubscribe<Object>) subscriber -> {
            DBManager.getInstance(context).deleteDownload(id);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Unlike the is* queries, the list read sits inside Observable.create, so it runs on an io
     * thread at subscription time, and each resubscription reads the downloads again.
     */
    public static Observable<List<DBDownload>> getDownloads(final Context context) {
        return Observable.create((Observable.OnSubscribe<List<DBDownload>>) subscriber -> {
            // Exactly one list is emitted before completion, and observeOn delivers both on the
            // main thread.
            subscriber.onNext(DBManager.getInstance(context).getDownloadList());
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
