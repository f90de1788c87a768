/*
 * Saves one ReportRecord for the logged-in user, holding a target type, a target id and a detail
 * text, and emits whether the save succeeded.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.fendato.cwallpaper.model.bean.ReportRecord;
import com.fendato.cwallpaper.model.bean.TUser;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 举报后台API服务
 */

public class ReportRecordModel {

    /**
     * targetType and targetId are stored as given, and the current user is recorded as the
     * reporter.
     */
    public static Observable<Boolean> submitReport(final int targetType, final String targetId, final String detail) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                ReportRecord reportRecord = new ReportRecord();
                reportRecord.setUser(BmobUser.getCurrentUser(TUser.class));
                reportRecord.setTargetType(targetType);
                reportRecord.setTargetId(targetId);
                reportRecord.setDetail(detail);
                reportRecord.save(new SaveListener() {
                    @Override
                    public void done(Object o, BmobException e) {
                        handleResult((String) o, e);
                    }

                    // The saved row's id is ignored; only success or failure is emitted, as true
                    // or false.
                    public void handleResult(String rtId, BmobException e) {
                        if (e == null) {
                            subscriber.onNext(true);
                        } else {
                            subscriber.onNext(false);
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}
