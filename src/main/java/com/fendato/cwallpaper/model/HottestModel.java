/*
 * Fetches the published hottest-picture entries from Bmob, newest first with their pic pointer
 * expanded, as an Observable of one list. The cache policy is chosen on each subscription from the
 * current connectivity.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.fendato.cwallpaper.model.bean.HottestPic;
import com.fendato.cwallpaper.utils.CUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HottestModel {
    public static Observable<List<HottestPic>> fetchHottestPics() {
        return Observable.create(new Observable.OnSubscribe<List<HottestPic>>() {
            @Override
            public void call(final Subscriber<? super List<HottestPic>> subscriber) {
                BmobQuery<HottestPic> query = new BmobQuery<>();
                // Each subscription builds a fresh query, so a change in network state between
                // subscriptions switches the policy.
                query.order("-createdAt").addWhereEqualTo("isPublish", true).include("pic");
                // Offline, only the local query cache is read. Online, the network is tried first
                // and the cache is used if that fails, so results saved by an earlier query can
                // still be returned.
                if (!CUtils.isNetworkAvailable()) {
                    query.setCachePolicy(BmobQuery.CachePolicy.CACHE_ONLY);
                } else {
                    query.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);
                }
                query.findObjects(new FindListener<HottestPic>() {
                    @Override
                    public void done(List<HottestPic> list, BmobException e) {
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
