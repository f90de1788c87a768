/*
 * Tests the album editor in its two modes under Robolectric. With no extras it creates a PicAlbum
 * for the logged-in user; with a PicAlbum in Turing_data it edits that album in place. Publish
 * must refuse an empty name with a toast and store no row, and after a save the activity finishes
 * with its result. The stored PicAlbum rows are then read back from BmobStore to check the name,
 * the details and the publishUser pointer.
 */
package com.fendato.cwallpaper.module.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.module.LeafScreens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Create an album from the editor the picture detail opens (no extras, request 382). */
@RunWith(RobolectricTestRunner.class)
public class AlbumEditActivityTest {

    @Test
    public void anAlbumIsCreatedForTheUserAndAnEmptyNameIsRefused() throws Exception {
        String me = LeafScreens.login("13900000001");
        AlbumEditActivity activity = Robolectric.buildActivity(AlbumEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlbumEditActivity.class)).setup().get();
        LeafScreens.idle();

        // Publishing while the name field is still empty must show the name error toast and store
        // nothing.
        activity.findViewById(R.id.tv_album_publish).performClick();
        LeafScreens.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.hint_err_topic_name)));
        assertTrue(BmobStore.get().findAll("PicAlbum").isEmpty());

        ((EditText) activity.findViewById(R.id.et_album_name)).setText("海边");
        ((EditText) activity.findViewById(R.id.et_album_details)).setText("夏天的海");
        activity.findViewById(R.id.tv_album_publish).performClick();

        // Saving is asynchronous and ends by finishing the activity, so isFinishing is polled as
        // the sign that the write is done.
        assertTrue(LeafScreens.waitFor(activity::isFinishing));
        List<JSONObject> albums = BmobStore.get().findAll("PicAlbum");
        assertEquals(1, albums.size());
        assertEquals("海边", albums.get(0).getString("albumName"));
        assertEquals("夏天的海", albums.get(0).getString("details"));
        // idOf reads the objectId out of the publishUser pointer, which must be the logged-in
        // user.
        assertEquals(me, BmobStore.idOf(albums.get(0).get("publishUser")));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // finish only marks the activity as finishing; under Robolectric it is not destroyed until
        // its lifecycle is driven further.
        assertFalse(activity.isDestroyed());
    }

    @Test
    public void anAlbumOpenedFromItsDetailIsRenamed() throws Exception {
        String me = LeafScreens.login("13900000013");
        JSONObject row = BmobStore.get().insert("PicAlbum", new JSONObject().put("albumName", "旧名")
                .put("details", "说明").put("publishUser", BmobStore.pointer("_User", me)));
        // toBean turns the stored row into the PicAlbum bean a caller would pass, including the
        // objectId that the update below relies on.
        PicAlbum album = BmobStore.get().toBean(row, PicAlbum.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumEditActivity.class).putExtra("Turing_data", album);
        AlbumEditActivity activity = Robolectric.buildActivity(AlbumEditActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.et_album_name);
        // The editor fills its fields from the passed album.
        assertEquals("旧名", name.getText().toString());

        name.setText("新名");
        activity.findViewById(R.id.tv_album_publish).performClick();
        assertTrue(LeafScreens.waitFor(activity::isFinishing));
        assertEquals("新名", BmobStore.get().find("PicAlbum", row.getString("objectId")).getString("albumName"));
        // Still one PicAlbum row, so an album that is passed in is updated, not created again.
        assertEquals(1, BmobStore.get().findAll("PicAlbum").size());
        // The result intent returns the renamed album in Turing_data.
        assertEquals("新名", ((PicAlbum) shadowOf(activity).getResultIntent().getSerializableExtra("Turing_data")).getAlbumName());
    }
}
