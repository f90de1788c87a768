/*
 * Seeds the store with one picture row and three daily-pick rows that point at it, then launches
 * the daily picks screen and checks what it shows. Two picks are published and one is not. The
 * test polls until the title view shows the published pick with the highest recommendId, checks
 * the detail text, and checks that only the two published picks reach the adapter. It then scrolls
 * the picker one step past the centred item and waits for the title to switch to the older pick.
 */
package com.fendato.cwallpaper.module.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.module.LeafScreens;

import com.fendato.cwallpaper.GlideReset;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The daily picks carousel shows the published picks, newest first, with the centred pick's title and words. */
@RunWith(RobolectricTestRunner.class)
public class DayRecommendActivityTest {

    /**
     * Runs after every test so Glide state from this screen's picture loads does not carry over;
     * GlideReset does the actual dropping.
     */
    @After
    public void dropGlide() throws Exception {
        GlideReset.drop();
    }

    @Test
    public void showsPublishedPicksNewestCentred() throws Exception {
        BmobStore store = BmobStore.get();
        // The picture row is inserted first because each pick needs its generated objectId to
        // build the pointer. Its URL only needs to be a well-formed file URI.
        JSONObject pic = store.insert("TuringPic", new JSONObject().put("url", "file:///nowhere/pic"));
        JSONObject picRef = BmobStore.pointer("TuringPic", pic.getString("objectId"));
        store.insert("DayRecommend", new JSONObject().put("recommendId", 1).put("title", "晨光")
                .put("detail", "新的一天").put("pic", picRef).put("isPublish", true));
        store.insert("DayRecommend", new JSONObject().put("recommendId", 2).put("title", "夜空")
                .put("detail", "抬头看看星星").put("pic", picRef).put("isPublish", true));
        // This pick has the highest recommendId but isPublish false. The adapter count of 2 below
        // shows the screen leaves it out even though it would otherwise sort first.
        store.insert("DayRecommend", new JSONObject().put("recommendId", 3).put("title", "草稿")
                .put("detail", "未发布").put("pic", picRef).put("isPublish", false));

        DayRecommendActivity activity = Robolectric.buildActivity(DayRecommendActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        // The title is filled asynchronously, so the check polls. The expected title belongs to
        // recommendId 2, the newest published pick, which the screen centres first.
        assertTrue(LeafScreens.waitFor(() -> "夜空".equals(title.getText().toString())));
        assertEquals("抬头看看星星", ((TextView) activity.findViewById(R.id.tv_detail)).getText().toString());
        assertEquals(2, activity.getAdapter().getCount());

        RecyclerView picker = activity.findViewById(R.id.item_picker);
        // Reads the adapter position under the picker's centre point instead of assuming position
        // 0. Scrolling to centred + 1 then reaches the next older pick, recommendId 1, and the
        // title must follow it.
        int centred = picker.getChildAdapterPosition(picker.findChildViewUnder(picker.getWidth() / 2f, picker.getHeight() / 2f));
        picker.scrollToPosition(centred + 1);
        assertTrue(LeafScreens.waitFor(() -> "晨光".equals(title.getText().toString())));
    }
}
