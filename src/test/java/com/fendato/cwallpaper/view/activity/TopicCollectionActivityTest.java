/*
 * Robolectric test of a topic's pictures. TopicCollectionActivity lists the TopicPic rows seeded
 * in BmobStore for one topicId, and the intent from a tapped row is built into
 * TopicMaxPicActivity. Setting the wallpaper there twice applies the picture and raises its stored
 * downloadCount by one each time. Native graphics mode lets the blue PNG decode, so the wallpaper
 * pixel can be compared.
 */
package com.fendato.cwallpaper.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bmob.v3.BmobStore;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.module.LeafScreens;

import com.fendato.cwallpaper.GlideReset;
import com.fendato.cwallpaper.TestPictures;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** O5 + O6: a topic's pictures are listed; a tap opens the pager at that picture, which sets it as the wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicCollectionActivityTest {

    @After
    public void dropGlide() throws Exception {
        GlideReset.drop();
    }

    @Test
    public void tappedTopicPictureBecomesWallpaper() throws Exception {
        File png = TestPictures.solid(new File(RuntimeEnvironment.getApplication().getCacheDir(), "blue.png"), Color.BLUE);
        BmobStore store = BmobStore.get();
        // Only the topicPicId 1 row points at a real image file, and topic 8 must be left out of
        // the list.
        store.insert("TopicPic", new JSONObject().put("topicId", 7).put("topicPicId", 2).put("url", "file:///nowhere/a"));
        // Starts at downloadCount 4, so the two sets bring it to 5 and then 6.
        JSONObject older = store.insert("TopicPic", new JSONObject().put("topicId", 7).put("topicPicId", 1)
                .put("url", "file://" + png.getAbsolutePath()).put("downloadCount", 4));
        store.insert("TopicPic", new JSONObject().put("topicId", 8).put("topicPicId", 3).put("url", "file:///nowhere/c"));

        Intent start = new Intent(RuntimeEnvironment.getApplication(), TopicCollectionActivity.class)
                .putExtra("topicId", 7).putExtra("topicName", "海边").putExtra("details", "夏天的海");
        TopicCollectionActivity list = Robolectric.buildActivity(TopicCollectionActivity.class, start).setup().get();
        assertTrue(LeafScreens.waitFor(() -> list.getPresenter().getAdapter().getCount() == 2));

        RecyclerView recycler = list.getListView().getRecyclerView();
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        // Position 1 is the row with the real blue file, as the pixel checks below confirm.
        recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(TopicMaxPicActivity.class.getName(), opened.getComponent().getClassName());

        TopicMaxPicActivity pager = Robolectric.buildActivity(TopicMaxPicActivity.class, opened).setup().get();
        // The pager opens on the tapped page and shows it one-based as "2" of "/2".
        assertEquals(1, pager.getMaxPicViewPager().getCurrentItem());
        assertEquals("2", ((TextView) pager.findViewById(R.id.tv_cur_page)).getText().toString());
        assertEquals("/2", ((TextView) pager.findViewById(R.id.tv_all_page)).getText().toString());

        WallpaperManager wallpapers = WallpaperManager.getInstance(pager);
        for (int downloads = 5; downloads <= 6; downloads++) { // a second set works as the first
            pager.findViewById(R.id.iv_max_set).performClick();
            LeafScreens.idle();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // After confirming, the latest dialog is the waiting dialog; it is held so the round
            // can wait for it to close.
            Dialog waiting = ShadowDialog.getLatestDialog();
            // On the second round a bitmap already exists, so this wait passes at once; the count
            // and dialog checks below show that the second set finished.
            assertTrue(LeafScreens.waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));
            assertEquals(Color.BLUE, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(4, 4));
            // Copies the loop variable into an effectively final local so the lambda can use it.
            int count = downloads;
            assertTrue(LeafScreens.waitFor(() -> store.find("TopicPic", older.optString("objectId")).optInt("downloadCount") == count));
            // Waiting for the dialog to close keeps the next round from tapping while the previous
            // set is still running.
            assertTrue(LeafScreens.waitFor(() -> !waiting.isShowing()));
        }
    }
}
