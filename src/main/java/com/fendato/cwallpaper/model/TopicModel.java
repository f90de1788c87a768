/*
 * Wraps the Bmob queries for topics and their pictures as RxJava Observables: the topic list, one
 * page of a topic's pictures, a topic's picture count, and a fire-and-forget download counter.
 * Queries start only when subscribed. The list and page queries work on the io scheduler and
 * report on the Android main thread, but countTopicPics sets no schedulers. Each query failure
 * becomes a Throwable that carries the Bmob message and error code.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CountListener;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.fendato.cwallpaper.model.bean.Topic;
import com.fendato.cwallpaper.model.bean.TopicPic;
import com.fendato.cwallpaper.utils.CUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TopicModel {

    public static Observable<List<Topic>> loadTopics() {
        return Observable.create(new Observable.OnSubscribe<List<Topic>>() {
            @Override
            public void call(final Subscriber<? super List<Topic>> subscriber) {

                BmobQuery<Topic> query = new BmobQuery<>();
                // At most 100 topics come back, highest topicId first; topics beyond that limit
                // are never fetched.
                query.setLimit(100);
                query.order("-topicId");
                query.findObjects(new FindListener<Topic>() {
                    @Override
                    public void done(List<Topic> list, BmobException e) {
                        if (e == null) {
                            CUtils.log("查询成功："+"Topic共" + list.size() + "条数据。");
                            subscriber.onNext(list);
                        } else {
                            subscriber.onError(new Throwable("Bmob失败："+e.getMessage() + "," + e.getErrorCode()));
                        }
                    }
                });

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());


    }

    /**
     * Filters by topic and pages 12 rows at a time. For example, topicId 5 with page 1 returns
     * that topic's rows 13 to 24, ordered by topicPicId from highest.
     */
    public static Observable<List<TopicPic>> loadTopicPicPage(final int topicId, final int page) {
        return Observable.create(new Observable.OnSubscribe<List<TopicPic>>() {
            @Override
            public void call(final Subscriber<? super List<TopicPic>> subscriber) {

                BmobQuery<TopicPic> query = new BmobQuery<>();
                query.addWhereEqualTo("topicId", topicId);
                query.setLimit(12);
                query.setSkip(page * 12);
                query.order("-topicPicId");
                query.findObjects(new FindListener<TopicPic>() {
                    @Override
                    public void done(List<TopicPic> list, BmobException e) {
                        if (e == null) {
                            CUtils.log("查询成功："+"TopicPic共" + list.size() + "条数据。");
                            subscriber.onNext(list);
                        } else {
                            subscriber.onError(new Throwable("Bmob失败："+e.getMessage() + "," + e.getErrorCode()));
                        }
                    }
                });

            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Applies the same topicId filter as loadTopicPicPage, so the count matches the rows it can
     * page through. For example, 30 rows fill pages 0 to 2.
     */
    public static Observable<Integer> countTopicPics(final int topicId) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {

                // No schedulers are set on this Observable, so the count request starts on
                // whichever thread subscribes.
                BmobQuery<TopicPic> query = new BmobQuery<>();
                query.addWhereEqualTo("topicId", topicId);
                query.count(TopicPic.class, new CountListener() {
                    @Override
                    public void done(Integer count, BmobException e) {
                        if(e==null){
                            CUtils.log("这个topic的数量是 ："+count);
                            subscriber.onNext(count);
                        }else{
                            subscriber.onError(new Throwable("Bmob失败："+e.getMessage() + "," + e.getErrorCode()));
                        }
                    }
                });
            }
        });

    }

    public static void incrementTopicPicDownloadCount(final TopicPic topicPic) {
        // just(null) serves only as a trigger, so the increment and update run on the io scheduler
        // after subscribe() below starts the chain.
        Observable.just(null).doOnNext(new Action1() {
            @Override
            public void call(Object o) {
                topicPic.increment("downloadCount");
                // The staged increment is sent to the backend row named by objectId; success or
                // failure is only logged, and nothing is returned to the caller.
                topicPic.update(topicPic.getObjectId(), new UpdateListener() {

                    @Override
                    public void done(BmobException e) {
                        if (e == null) {
                            CUtils.log("更新成功");
                        } else {
                            CUtils.log("更新失败：" + e.getMessage() + "," + e.getErrorCode());
                        }
                    }

                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }


}
