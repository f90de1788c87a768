/*
 * Receives WeChat SDK responses through APP.wxHandler and treats only type-5 responses as payment
 * results. For those, it dismisses PayUtils.payDialog if one is shown and shows a failure toast
 * for any non-OK code. Otherwise it asks PayModel.confirmPay, using the handler's order id and the
 * PayUtils.anonymousPay flag, whether the payment is confirmed.
 */
package com.fendato.cwallpaper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.model.PayModel;
import com.fendato.cwallpaper.utils.CUtils;
import com.fendato.cwallpaper.utils.socialSDK.PayUtils;
import com.fendato.cwallpaper.widget.Toasty;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import rx.Subscriber;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APP.wxHandler.handleIntent(getIntent(), this);
        CUtils.logInfo("WXPayEntryActivity");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        APP.wxHandler.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        CUtils.logInfo(String.valueOf(baseResp.errCode));
        // Responses of any other type skip straight to the finish at the end.
        if (baseResp.getType() == 5) {
            if (PayUtils.payDialog != null) {
                PayUtils.payDialog.dismiss();
            }
            if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
                Toasty.error(WXPayEntryActivity.this, "支付失败").show();
                finish();
                return;
            }
            // The toast shown depends only on onNext's Boolean, and onError is empty, so a failed
            // confirmation shows nothing. finish is called right after subscribing, without
            // waiting for onNext.
            PayModel.confirmPay(APP.wxHandler.getOrderId(), PayUtils.anonymousPay).subscribe(new Subscriber<Boolean>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(Boolean aBoolean) {
                    if (aBoolean) {
                        Toasty.success(WXPayEntryActivity.this, "支付成功").show();
                    } else {
                        Toasty.error(WXPayEntryActivity.this, "支付失败").show();
                    }
                }
            });
            finish();
        }
        // Reached for every response type, including after the type-5 branch has already called
        // finish.
        finish();
    }

}
