/*
 * Covers two TuringPicModel queries against rows inserted directly into the backend store. The
 * paging test expects picIds in insertion order and checks which pictures a page leaves out and
 * which publisher fields it keeps. The limit test sets the session user and seeds downloads,
 * including some from last month and some by another user. It then checks that
 * checkMonthlyDownloadLimit() flips once this month's count for the session user reaches 100.
 */
package com.fendato.cwallpaper.model;

import static com.fendato.cwallpaper.model.ModelTesting.await;
import static com.fendato.cwallpaper.model.ModelTesting.ptr;
import static com.fendato.cwallpaper.model.ModelTesting.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.model.bean.TuringPic;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TuringPicModelTest {

    @Test
    public void pagesByPicIdLeavingOutDeletedAndUnpublishedWithPublisherProjected() throws Exception {
        JSONObject user = row("_User", "username", "阿星", "figureUrl", "a.png", "backgroundUrl", "bg.png");
        for (int i = 1; i <= 6; i++) {
            // Picture 4 is the only unpublished one.
            JSONObject pic = row("TuringPic", "url", "p" + i, "isPublish", i != 4, "publishUser", ptr(user, "_User"));
            if (i == 2 || i == 5) {
                // Picture 2 gets isDelete true and picture 5 gets isDelete false. An explicit
                // false must not exclude 5.
                BmobStore.get().update("TuringPic", pic.getString("objectId"), new JSONObject().put("isDelete", i == 2));
            }
        }

        // The page holds ids below 6, newest first: 5, 4, 3, 2, 1. Dropping unpublished 4 and
        // deleted 2 leaves 5, 3, 1.
        List<TuringPic> page = await(TuringPicModel.getPublishedPicsBefore(6));

        List<Integer> ids = new ArrayList<>();
        for (TuringPic p : page) ids.add(p.getPicId());
        assertEquals("[5, 3, 1]", ids.toString());
        assertEquals("阿星", page.get(0).getPublishUser().getUsername());
        // The publisher comes back with username set but backgroundUrl null, even though the
        // stored row has one.
        assertNull(page.get(0).getPublishUser().getBackgroundUrl());
    }

    @Test
    public void monthlyDownloadLimitCountsOnlyThisMonthsDownloadsOfTheUser() throws Exception {
        JSONObject me = row("_User", "username", "我");
        JSONObject other = row("_User", "username", "别人");
        JSONObject pic = row("TuringPic", "url", "p");
        // The count is taken for this session user.
        BmobStore.get().setSession(me.getString("objectId"));
        Calendar lastMonth = Calendar.getInstance();
        // Setting the day to the 1st and stepping back one day gives the last day of the previous
        // month. For example, any date in March gives the last day of February.
        lastMonth.set(Calendar.DATE, 1);
        lastMonth.add(Calendar.DATE, -1);
        String lastMonthDay = new SimpleDateFormat("yyyy-MM-dd 12:00:00").format(lastMonth.getTime());
        // These 99 rows are this month's downloads by the session user.
        for (int i = 0; i < 99; i++) row("TuringPicDownload", "user", ptr(me, "_User"), "turingPic", ptr(pic, "TuringPic"));
        // Five downloads by the same user with a createdAt in the previous month must not count
        // toward this month.
        for (int i = 0; i < 5; i++) row("TuringPicDownload", "user", ptr(me, "_User"), "createdAt", lastMonthDay);
        for (int i = 0; i < 5; i++) row("TuringPicDownload", "user", ptr(other, "_User"));

        // Even with 109 download rows in total, only 99 count, so the result is still true.
        assertTrue(await(TuringPicModel.checkMonthlyDownloadLimit()));

        // The 100th download this month makes the check return false.
        row("TuringPicDownload", "user", ptr(me, "_User"));
        assertFalse(await(TuringPicModel.checkMonthlyDownloadLimit()));
    }
}
