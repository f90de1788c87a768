/*
 * Seeds three pictures in one album, each with an AlbumPics row whose createdAt rises with i, and
 * hands the pager only rows 2 and 3, newest first, through PicListManager. Opened at position 0,
 * the pager must show 2 pages that start at picture 3. Moving to the last page must load the older
 * row, after which the pager holds 3 pages and the appended one is picture 1.
 */
package com.fendato.cwallpaper.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.model.bean.AlbumPics;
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

/** The album pager shows the album pictures it was handed and at the last one loads the album's older ones. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListPicDetailActivityTest {

    @After
    public void dropGlide() throws Exception {
        GlideReset.drop();
    }

    @Test
    public void showsHandedAlbumPicturesAndLoadsOlder() throws Exception {
        BmobStore store = BmobStore.get();
        String albumId = store.insert("PicAlbum", new JSONObject().put("albumName", "海")).getString("objectId");
        ArrayList<AlbumPics> handed = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            JSONObject pic = store.insert("TuringPic", new JSONObject().put("picId", i).put("url", "file:///nowhere/" + i)
                    .put("isLocked", false).put("quality", 11).put("copyrightType", 301));
            JSONObject row = store.insert("AlbumPics", new JSONObject().put("createdAt", "2026-03-0" + i + " 10:00:00")
                    .put("picAlbum", BmobStore.pointer("PicAlbum", albumId))
                    .put("turingPic", BmobStore.pointer("TuringPic", pic.getString("objectId"))));
            // add(0, ...) reverses insertion order, so the handed list is [picture 3, picture 2],
            // newest first. Row 1 stays only in the store, where the load of older pictures must
            // find it.
            if (i >= 2) handed.add(0, store.toBean(store.include("AlbumPics", row, "turingPic"), AlbumPics.class));
        }
        PicListManager.setAlbumPics(handed);

        Intent start = new Intent(RuntimeEnvironment.getApplication(), AlbumListPicDetailActivity.class)
                .putExtra("Turing_id", albumId).putExtra("Turing_position", 0);
        AlbumListPicDetailActivity activity = Robolectric.buildActivity(AlbumListPicDetailActivity.class, start).setup().get();
        LeafScreens.idle();
        assertEquals(2, activity.getTopImageViewPager().getAdapter().getCount());
        assertEquals(Integer.valueOf(3), activity.getPresenter().getCurrentPic().getPicId());

        // Page 1 is the last of the two handed pages, and reaching it is what makes the presenter
        // fetch the older album pictures.
        activity.getTopImageViewPager().setCurrentItem(1);
        assertTrue(LeafScreens.waitFor(() -> activity.getTopImageViewPager().getAdapter().getCount() == 3));
        assertEquals(Integer.valueOf(2), activity.getPresenter().getCurrentPic().getPicId());
        assertEquals(Integer.valueOf(1), activity.getPresenter().getAlbumPics().get(2).getTuringPic().getPicId());
    }
}
