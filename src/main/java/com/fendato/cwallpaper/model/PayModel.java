/*
 * Sends payment requests to two Bmob cloud-code endpoints and returns the results as RxJava 1
 * observables that run on an IO thread and deliver on the main thread. createPay sends the payer
 * id, the getUserObjectId and objectId arguments, payment way, price, type and a value from
 * CUtils.getLocalIpAddress to the pay endpoint, then decodes its JSON reply into PayParams.
 * confirmPay sends a trade number and a flag to payConfirm and emits the reply as a boolean. Both
 * send a fixed literal objectId as the payer when nobody is logged in.
 */
package com.fendato.cwallpaper.model;

import cn.bmob.v3.AsyncCustomEndpoints;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.CloudCodeListener;

import com.fendato.cwallpaper.model.bean.PayParams;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.utils.CUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * No state is kept between calls; the payer id is worked out again on each subscription.
 */
public class PayModel {

    /**
     * Emits one PayParams decoded from the pay endpoint's reply, or the Bmob error. Nothing is
     * sent until subscription, and each subscription calls the endpoint again.
     */
    public static Observable<PayParams> createPay(final String getUserObjectId, final String objectId, final Integer payWay, final Integer type, final Integer price) {
        return Observable.create(new Observable.OnSubscribe<PayParams>() {
            @Override
            public void call(final Subscriber<? super PayParams> subscriber) {
                // This literal goes out as payUserObjectId whenever getCurrentUser returns null;
                // otherwise the logged-in user's objectId replaces it.
                String payUserId = "vxumPq13";
                if (BmobUser.getCurrentUser(TUser.class) != null){
                    payUserId = BmobUser.getCurrentUser(TUser.class).getObjectId();
                }
                AsyncCustomEndpoints cloudCode = new AsyncCustomEndpoints();

                // 云端执行
                String func = "pay";
                JSONObject params = new JSONObject();

                try {
                    params.put("payUserObjectId", payUserId);
                    params.put("getUserObjectId", getUserObjectId);
                    params.put("objectId", objectId);
                    // org.json's put removes the key when the value is null, so a null payWay,
                    // price or type leaves that field out of the request instead of sending null.
                    // Otherwise the boxed Integers go out as JSON numbers, so price 600 becomes
                    // "price":600.
                    params.put("pay_way", payWay);
                    params.put("price", price);
                    params.put("type", type);
                    params.put("ip",  CUtils.getLocalIpAddress());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cloudCode.callEndpoint(func, params, new CloudCodeListener() {

                    @Override
                    public void done(Object object, BmobException e) {
                        if(e==null){
                            // 将云端返回的结果解析为 PayParams
                            JsonParser parser = new JsonParser();
                            // The reply text must parse as a JSON object. Gson then copies keys
                            // that match PayParams fields into a new instance and ignores any
                            // other keys.
                            JsonObject obj = parser.parse(object.toString()).getAsJsonObject();
                            Gson gson = new Gson();
                            PayParams payParams = gson.fromJson(obj, PayParams.class);
                            subscriber.onNext(payParams);
                            subscriber.onCompleted();
                            CUtils.logInfo("success");
                        } else {
                            subscriber.onError(e);
                            CUtils.logInfo("error code: " + e.getErrorCode() + " message: " + e.getMessage());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 确认支付结果
     */
    public static Observable<Boolean> confirmPay(final String tradeNum, final Boolean isAdmireTuring) {
        // Sends tradeNum, isAdmireTuring and the payer id to payConfirm and emits the reply parsed
        // as a boolean: "true" in any case gives true, and any other text gives false. A Bmob
        // error goes to onError instead.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Same fallback as createPay: the literal is used only while getCurrentUser
                // returns null.
                String payUserId = "vxumPq13";
                if (BmobUser.getCurrentUser(TUser.class) != null){
                    payUserId = BmobUser.getCurrentUser(TUser.class).getObjectId();
                }

                AsyncCustomEndpoints cloudCode = new AsyncCustomEndpoints();

                // 云端执行
                String func = "payConfirm";
                JSONObject params = new JSONObject();
                try {
                    params.put("tradeNum", tradeNum);
                    // As in createPay, a null isAdmireTuring or tradeNum drops that key from the
                    // request rather than sending null.
                    params.put("isAdmireTuring", isAdmireTuring);
                    params.put("payUserObjectId", payUserId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cloudCode.callEndpoint(func, params, new CloudCodeListener() {

                    @Override
                    public void done(Object object, BmobException e) {
                        if (e == null) {
                            subscriber.onNext(Boolean.parseBoolean(object.toString()));
                            subscriber.onCompleted();
                            CUtils.logInfo("success");
                        } else {
                            subscriber.onError(e);
                            CUtils.logInfo("error code: " + e.getErrorCode() + " message: " + e.getMessage());
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
