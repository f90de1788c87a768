/*
 * Drives a share from start to finish. The picture detail's share button yields the intent that
 * starts the card screen, the card's next button opens a sheet, and the sheet's WeChat-friend row
 * starts the share. The test then checks the card image written under the cache path, feeds a
 * successful response to WXEntryActivity, and waits for the picture row's shareCount to reach 1.
 * The sheet row is located by its visible title through findText, not by view id.
 */
package com.fendato.cwallpaper.module.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.fendato.cwallpaper.module.LeafScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.detail.DetailScreens;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;
import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.bmob.v3.BmobStore;

/** A picture's share card, shared to WeChat friends, is saved and moves the picture's share counter. */
@RunWith(RobolectricTestRunner.class)
public class ShareCardActivityTest {

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given
     * string; contentEquals compares the CharSequence itself, so styled text matches too. It
     * returns null when nothing matches, and the caller's getParent would then throw.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void sharedCardIsSavedAndCounted() throws Exception {
        TuringPic pic = DetailScreens.pic("file:///nowhere/shared");
        String picId = pic.getObjectId();
        // WeChat is on the device; it answers the share itself (below).
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(APP.getContext().getPackageManager()).installPackage(weChat);

        // The picture detail's share button starts the card.
        PicDetailActivity detail = DetailScreens.open(PicDetailActivity.class, pic);
        detail.findViewById(R.id.iv_share).performClick();
        // Idling the main looper runs the click's posted work, so the started intent is recorded
        // before getNextStartedActivity reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        ShareCardActivity activity = Robolectric.buildActivity(ShareCardActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's rows (icon and title) take the clicks.
        ((View) findText(sheet.getWindow().getDecorView(), activity.getString(R.string.share_wechat_friend)).getParent())
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The share utility appears on the presenter only after the row click has been handled in
        // the background, so the test waits for it before reading the card file.
        assertTrue(waitFor(() -> activity.getPresenter().getShareUtils() != null));
        File card = activity.getPresenter().getImageFile();
        assertEquals(new File(Constant.CACHE_PATH), card.getParentFile());
        assertTrue(card.length() > 0);

        // WeChat's answer: the share went through.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        Bundle bundle = new Bundle();
        // The response is bundled into the entry activity's start intent and is also passed to
        // onResp directly; only after that is the counter checked.
        resp.toBundle(bundle);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtras(bundle)).create().get();
        entry.onResp(resp);

        assertTrue(waitFor(() -> BmobStore.get().find("TuringPic", picId).optInt("shareCount") == 1));
    }
}
