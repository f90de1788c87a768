/*
 * Saves a user's feedback record to Bmob and reports the outcome as a Boolean Observable, saving
 * on the io scheduler and delivering on the Android main thread.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.fendato.cwallpaper.model.bean.FeedbackInfo;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackInfoModel {
    public static Observable<Boolean> saveFeedback(final FeedbackInfo feedbackInfo) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                feedbackInfo.save(new SaveListener<Object>() {
                    @Override
                    public void done(Object o, BmobException e) {
                        // The SaveListener result is cast to String and handed on as the new
                        // objectId, which onSaveResult does not use; only the exception decides
                        // between true and false.
                        onSaveResult((String) o, e);
                    }

                    public void onSaveResult(String objectId, BmobException e) {
                        if (e == null) {
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onNext(false);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
