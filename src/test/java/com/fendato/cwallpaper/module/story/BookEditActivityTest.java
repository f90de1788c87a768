/*
 * Drives BookEditActivity in create mode, opened with no extras, and in edit mode, opened with a
 * StoryBook bean through DetailScreens. Results are read back from BmobStore's StoryBook rows.
 * Creating a book needs a cover, so the test plays out the gallery pick and the crop by handing
 * results back through the shadow activity. Before delivering the crop result, it writes a picture
 * into the crop file. Editing changes the name and privacy and must update the existing row rather
 * than add a new one.
 */
package com.fendato.cwallpaper.module.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.TestPictures;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.module.detail.DetailScreens;
import com.fendato.cwallpaper.utils.ImageUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;

/** Create a private story book with a picked and cropped cover, as "my stories" opens the editor (no extras). */
@RunWith(RobolectricTestRunner.class)
public class BookEditActivityTest {

    @Test
    public void aBookIsCreatedWithItsUploadedCover() throws Exception {
        String me = LeafScreens.login("13900000003");
        BookEditActivity activity = Robolectric.buildActivity(BookEditActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BookEditActivity.class)).setup().get();
        ShadowActivity screen = shadowOf(activity);
        ((EditText) activity.findViewById(R.id.et_topic_name)).setText("夏日集");
        ((EditText) activity.findViewById(R.id.et_topic_details)).setText("写给夏天");
        // One click turns privacy on for a new book, so the stored isPrivate must be true.
        activity.findViewById(R.id.switch_private).performClick();

        // The cover is required: without one nothing is sent.
        activity.findViewById(R.id.tv_story_publish).performClick();
        LeafScreens.idle();
        assertTrue(BmobStore.get().findAll("StoryBook").isEmpty());

        // Gallery pick (58), then the crop (43) writes the square cover into the crop file.
        activity.findViewById(R.id.iv_topic_cover).performClick();
        Intent pick = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked content URI is only handed on; the screen answers by starting the system crop
        // action, which is checked next.
        screen.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = screen.getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result Intent carries no data because the screen reads the cover from the crop
        // file. A solid transparent picture is written there before the result is delivered.
        TestPictures.solid(ImageUtils.getCropImage(), Color.TRANSPARENT);
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
        LeafScreens.idle();

        activity.findViewById(R.id.tv_story_publish).performClick();
        // Publishing uploads the cover and saves the row asynchronously; the activity finishing
        // marks that both are done.
        assertTrue(LeafScreens.waitFor(activity::isFinishing));
        List<JSONObject> books = BmobStore.get().findAll("StoryBook");
        assertEquals(1, books.size());
        JSONObject book = books.get(0);
        assertEquals("夏日集", book.getString("bookName"));
        assertEquals("写给夏天", book.getString("details"));
        assertTrue(book.getBoolean("isPrivate"));
        // idOf takes the objectId out of the publishUser pointer, which must equal the id returned
        // by login.
        assertEquals(me, BmobStore.idOf(book.get("publishUser")));
        // The stored coverUrl must resolve to a file that has content.
        assertTrue(new File(Uri.parse(book.getString("coverUrl")).getPath()).length() > 0);
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
    }

    @Test
    public void anEditedBookIsUpdatedWithoutANewCover() throws Exception {
        String me = LeafScreens.login("13900000006");
        // Inserts the row directly as private, with a pointer to the logged-in user, so the edit
        // screen starts from a book that user owns.
        JSONObject row = BmobStore.get().insert("StoryBook", new JSONObject().put("bookName", "旧名").put("details", "旧序")
                .put("isPrivate", true).put("publishUser", BmobStore.pointer("_User", me)));
        // The story book screen's "edit" hands the book over (request 12); its fields fill the form.
        BookEditActivity activity = DetailScreens.open(BookEditActivity.class,
                DetailScreens.bean("StoryBook", row, "publishUser", StoryBook.class));
        EditText name = activity.findViewById(R.id.et_topic_name);
        assertEquals("旧名", name.getText().toString());
        name.setText("新名");
        // Clicking the switch on a private book turns privacy off, which is why the check below
        // expects isPrivate false.
        activity.findViewById(R.id.switch_private).performClick();
        activity.findViewById(R.id.tv_story_publish).performClick();

        assertTrue(LeafScreens.waitFor(activity::isFinishing));
        JSONObject book = BmobStore.get().find("StoryBook", row.getString("objectId"));
        assertEquals("新名", book.getString("bookName"));
        // The details field was not touched, so it keeps its old value. The row count stays at 1,
        // and the result Intent carries the renamed bean back to the caller.
        assertEquals("旧序", book.getString("details"));
        assertTrue(!book.getBoolean("isPrivate"));
        assertEquals(1, BmobStore.get().findAll("StoryBook").size());
        assertEquals("新名", ((StoryBook) shadowOf(activity).getResultIntent().getSerializableExtra("Turing_data")).getBookName());
    }
}
