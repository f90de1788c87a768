package com.fendato.cwallpaper.utils.socialSDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fendato.cwallpaper.SocialTesting.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.model.bean.TuringPic;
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

/** Job C9: a tip of a typed amount is ordered through the cloud and never comes back paid. */
@RunWith(RobolectricTestRunner.class)
public class PayUtilsTest {

    @Test
    public void typedTipEndsUnpaid() throws Exception {
        BmobStore store = BmobStore.get();
        JSONObject author = store.insert(BmobStore.USER_TABLE, new JSONObject().put("username", "画师"));
        JSONObject pic = store.insert("TuringPic", new JSONObject()
                .put("publishUser", BmobStore.pointer(BmobStore.USER_TABLE, author.getString("objectId"))));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PayUtils.showPayDialog(activity, store.toBean(author, TUser.class), store.toBean(pic, TuringPic.class), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        PayUtils.payDialog.findViewById(R.id.tv_other).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        input.getInputEditText().setText("12.5");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("支付失败"));
        List<JSONObject> orders = store.findAll("PayOrder");
        assertEquals(1, orders.size());
        assertEquals(1250, orders.get(0).getInt("price"));
        assertEquals(pic.getString("objectId"), orders.get(0).getString("targetId"));
        assertEquals("NOTPAY", orders.get(0).getString("tradeState"));
        assertEquals(orders.get(0).getString("tradeNum"), APP.wxHandler.getOrderId());

        // Even a WeChat answer of success is checked with the server, which has no payment for it.
        ShadowToast.reset();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class).create().get().onResp(resp);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("支付失败"));
    }
}
