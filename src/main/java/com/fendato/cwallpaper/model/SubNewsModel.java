/*
 * Fetches subscription news for the signed-in user through the getSubNews cloud function and
 * exposes it as an RxJava Observable of SubNews objects. Subscribing runs the call on an
 * io-scheduler thread. The reply text is parsed as a JSON array, each element is mapped to a
 * SubNews with Gson, and the list arrives on the Android main thread.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;

import com.fendato.cwallpaper.model.bean.SubNews;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.utils.CUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubNewsModel {
    public static Observable<List<SubNews>> getSubNews(final Integer subNewsId) {
        return Observable.create(new Observable.OnSubscribe<List<SubNews>>() {
            @Override
            public void call(final Subscriber<? super List<SubNews>> subscriber) {
                AsyncCustomEndpoints ace = new AsyncCustomEndpoints();

                JSONObject params = new JSONObject();
                try {
                    params.put("userObjectId", BmobUser.getCurrentUser(TUser.class).getObjectId());
                    // The user's objectId is read without a check, so someone must be signed in. A
                    // null subNewsId leaves the key out, since JSONObject.put with a null value
                    // removes the mapping.
                    params.put("subNewsId", subNewsId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ace.callEndpoint("getSubNews", params, new CloudCodeListener() {
                    @Override
                    public void done(Object o, BmobException e) {
                        if(e == null) {
                            // Elements map to SubNews one-to-one and in order, so an empty array
                            // emits an empty list.
                            JsonArray ja =
                                    new JsonParser().parse(o.toString()).getAsJsonArray();
                            Gson gson = new Gson();
                            List<SubNews> list = new ArrayList<>();
                            for(JsonElement je : ja) {
                                SubNews subNews = gson.fromJson(je, SubNews.class);
                                list.add(subNews);
                            }

                            subscriber.onNext(list);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(e);
                            CUtils.logInfo("onError: " + e.getErrorCode() + " MESSAGE: " + e.getMessage());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
