/*
 * Seeds five published pictures, hands the pager only pictures 5 and 4 through PicListManager, and
 * opens it at position 0 with "Turing_from" 256. Reaching page 1 must load the three older
 * pictures, so that the pager holds 5 pages ending with picture 1. A story returned from the write
 * screen must then show up in the presenter's story adapter.
 */
package com.fendato.cwallpaper.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.utils.manager.PicListManager;

import com.fendato.cwallpaper.GlideReset;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The pager shows the pictures it was handed, opens at the given one, and at the last loads older ones (latest, type 256). */
@RunWith(RobolectricTestRunner.class)
public class ListPicDetailActivityTest {

    @After
    public void dropGlide() throws Exception {
        GlideReset.drop();
    }

    @Test
    public void showsHandedPicturesAndLoadsOlderAtTheEnd() throws Exception {
        BmobStore store = BmobStore.get();
        ArrayList<TuringPic> handed = new ArrayList<>();
        for (int id = 1; id <= 5; id++) {
            JSONObject row = store.insert("TuringPic", new JSONObject().put("picId", id).put("url", "file:///nowhere/" + id)
                    .put("isPublish", true).put("isLocked", false).put("quality", 11).put("copyrightType", 301)
                    .put("likesCount", 0).put("commentCount", 0).put("collectCount", 0));
            // Prepending ids 4 and then 5 gives [5, 4], so position 0 is picture 5, as the first
            // assertions expect.
            if (id >= 4) handed.add(0, store.toBean(row, TuringPic.class));
        }
        PicListManager.setTuringPics(handed);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), ListPicDetailActivity.class)
                .putExtra("Turing_position", 0).putExtra("Turing_from", 256);
        ListPicDetailActivity activity = Robolectric.buildActivity(ListPicDetailActivity.class, start).setup().get();
        LeafScreens.idle();
        assertEquals(2, activity.getTopDetailsPager().getAdapter().getCount());
        assertEquals(0, activity.getTopDetailsPager().getCurrentItem());
        assertEquals(Integer.valueOf(5), activity.getPresenter().getCurrentPic().getPicId());

        activity.getTopDetailsPager().setCurrentItem(1);
        // The load is asynchronous; 5 pages means ids 3, 2 and 1 were appended after the two
        // handed ones, so index 4 holds the oldest.
        assertTrue(LeafScreens.waitFor(() -> activity.getTopDetailsPager().getAdapter().getCount() == 5));
        assertEquals(Integer.valueOf(4), activity.getPresenter().getCurrentPic().getPicId());
        assertEquals(Integer.valueOf(1), activity.getPresenter().getPics().get(4).getPicId());

        // A story written on the shown picture before its stories were loaded heads their list.
        LeafScreens.login("13900000037");
        activity.findViewById(R.id.fab_story_write).performClick();
        Intent write = shadowOf(activity).getNextStartedActivity();
        // receiveResult delivers RESULT_OK from the write screen with a new TuringStory under
        // "story_content"; the adapter count of 1 right afterwards shows that the result alone
        // adds the story, before any story load.
        shadowOf(activity).receiveResult(write, Activity.RESULT_OK, new Intent().putExtra("story_content", new TuringStory()));
        assertEquals(1, activity.getPresenter().getAdapter().getCount());
    }
}
