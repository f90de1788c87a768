/*
 * Robolectric test of tipping a picture's author from PicDetailActivity. The admire card opens
 * PayUtils' tip dialog, its "other" entry opens an amount input, and confirming creates a PayOrder
 * row in BmobStore and starts the WeChat payment. Nothing is actually paid, so the flow ends in a
 * failure toast. A success response delivered to WXPayEntryActivity afterwards still ends the same
 * way.
 */
package com.fendato.cwallpaper.utils.socialSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fendato.cwallpaper.module.LeafScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.module.detail.DetailScreens;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;
import com.fendato.cwallpaper.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.bmob.v3.BmobStore;

/** A tip of a typed amount is ordered through the cloud and never comes back paid. */
@RunWith(RobolectricTestRunner.class)
public class PayUtilsTest {

    @Test
    public void typedTipFromPictureDetailEndsUnpaid() throws Exception {
        LeafScreens.login("13900000031");
        TuringPic pic = DetailScreens.pic("file:///nowhere/tip");
        PicDetailActivity activity = DetailScreens.open(PicDetailActivity.class, pic);

        activity.findViewById(R.id.cv_admire).performClick();
        // Clicks post the dialog work to the main looper; idling the looper makes the dialog
        // appear before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        // PayUtils keeps the tip dialog in its static payDialog field.
        PayUtils.payDialog.findViewById(R.id.tv_other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("1.15");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("支付失败")));
        List<JSONObject> orders = BmobStore.get().findAll("PayOrder");
        assertEquals(1, orders.size());
        // The typed amount is stored in hundredths, so 1.15 becomes 115.
        assertEquals(115, orders.get(0).getInt("price"));
        assertEquals(pic.getObjectId(), orders.get(0).getString("targetId"));
        // The order's getUser field points at the picture's publisher, who receives the tip.
        assertEquals(pic.getPublishUser().getObjectId(), BmobStore.idOf(orders.get(0).get("getUser")));
        assertEquals("NOTPAY", orders.get(0).getString("tradeState"));
        // The WeChat handler holds the order's trade number as its current order id.
        assertEquals(orders.get(0).getString("tradeNum"), APP.wxHandler.getOrderId());

        // Even a WeChat answer of success is checked with the server, which has no payment for it.
        ShadowToast.reset();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("支付失败")));
    }
}
