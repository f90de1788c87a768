/*
 * Robolectric tests that drive the story editor against the in-memory BmobStore. Each test seeds
 * rows, opens StoryWriteActivity, clicks and types through its views, then reads the stored
 * TuringStory rows and the activity's result back. The book chooser is a MaterialDialog list that
 * shows the user's books newest first, so the order in which books are inserted fixes every
 * position the tests tap or wait for. A new story needs a "Turing_id" picture extra, which writeOn
 * supplies; an edit instead receives the story bean with its book. A successful publish finishes
 * the activity, while a refused one shows a toast and stores nothing.
 */
package com.fendato.cwallpaper.module.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobStore;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.module.detail.DetailScreens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Write a story on a picture, as the picture detail's FAB opens the editor (Turing_id = picture, request 852). */
@RunWith(RobolectricTestRunner.class)
public class StoryWriteActivityTest {

    /**
     * Longer than the 29-character content the last test refuses as too short, so both publishing
     * tests pass the content checks.
     */
    private static final String STORY = "那天的海风很大，我们沿着堤岸一直走到灯塔下面，看潮水一遍一遍地涨上来。";

    @Test
    public void aStoryIsPublishedIntoTheChosenBook() throws Exception {
        // Logging in returns the user's objectId, which the seeded rows point at and which the
        // stored story must carry as publishUser.
        String me = LeafScreens.login("13900000002");
        BmobStore store = BmobStore.get();
        String pic = store.insert("TuringPic", new JSONObject().put("url", "file:///pic.png")).getString("objectId");
        store.insert("StoryBook", new JSONObject().put("bookName", "旧书").put("publishUser", BmobStore.pointer("_User", me)));
        // Inserted after "旧书", so this is the newer book and sits at chooser position 0.
        String second = store.insert("StoryBook", new JSONObject().put("bookName", "新书")
                .put("publishUser", BmobStore.pointer("_User", me))).getString("objectId");

        StoryWriteActivity activity = writeOn(pic);
        TextView bookLabel = activity.findViewById(R.id.tv_story_book);

        // Books come newest first: "新书" is the default; pick "旧书" from the chooser, then "新书" again.
        bookLabel.performClick();
        LeafScreens.idle();
        MaterialDialog chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Measuring and laying out the dialog's RecyclerView makes it bind view holders; without
        // this, findViewHolderForAdapterPosition returns null.
        chooser.getRecyclerView().measure(0, 0);
        chooser.getRecyclerView().layout(0, 0, 1000, 1000);
        // Position 1 is the older "旧书", away from the default.
        chooser.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        LeafScreens.idle();
        assertEquals("旧书", bookLabel.getText().toString());
        // The book icon opens the same chooser as the label, and position 0 then puts "新书" back.
        activity.findViewById(R.id.iv_story_book).performClick();
        LeafScreens.idle();
        chooser = (MaterialDialog) ShadowDialog.getLatestDialog();
        chooser.getRecyclerView().measure(0, 0);
        chooser.getRecyclerView().layout(0, 0, 1000, 1000);
        chooser.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        LeafScreens.idle();

        ((EditText) activity.findViewById(R.id.et_story_title)).setText("海风");
        ((EditText) activity.findViewById(R.id.et_story_write)).setText(STORY);
        activity.findViewById(R.id.tv_story_publish).performClick();

        // waitFor polls the condition and returns false if it never holds, which fails the
        // assertion; isFinishing is not yet true straight after the click.
        assertTrue(LeafScreens.waitFor(activity::isFinishing));
        List<JSONObject> stories = store.findAll("TuringStory");
        // One publish click stores exactly one story.
        assertEquals(1, stories.size());
        assertEquals("海风", stories.get(0).getString("title"));
        // The stored book is the last one chosen, second, not the first pick "旧书".
        assertEquals(second, BmobStore.idOf(stories.get(0).get("book")));
        assertEquals(pic, BmobStore.idOf(stories.get(0).get("turingPic")));
        assertEquals(me, BmobStore.idOf(stories.get(0).get("publishUser")));
        // The caller gets RESULT_OK and the saved story as a serializable "story_content" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("海风", ((com.fendato.cwallpaper.model.bean.TuringStory) shadowOf(activity).getResultIntent()
                .getSerializableExtra("story_content")).getTitle());
    }

    @Test
    public void anEditedStoryIsUpdatedAndStaysInItsBook() throws Exception {
        String me = LeafScreens.login("13900000004");
        BmobStore store = BmobStore.get();
        JSONObject own = store.insert("StoryBook", new JSONObject().put("bookName", "旧书")
                .put("publishUser", BmobStore.pointer("_User", me)));
        store.insert("StoryBook", new JSONObject().put("bookName", "新书").put("publishUser", BmobStore.pointer("_User", me)));
        // Each loop book is newer than both named books, so newest first the list reads 书(L-1)
        // down to 书0, then "新书" at index L and the story's "旧书" at L+1, where L is
        // BmobQuery.DEFAULT_LIMIT; the editor must load beyond one page to find it.
        for (int i = 0; i < BmobQuery.DEFAULT_LIMIT; i++) { // newer books: the story's book is past one default page
            store.insert("StoryBook", new JSONObject().put("bookName", "书" + i).put("publishUser", BmobStore.pointer("_User", me)));
        }
        // An existing story already filed in "旧书"; DetailScreens.pointer builds the book pointer
        // from the inserted row.
        JSONObject row = store.insert("TuringStory", new JSONObject().put("title", "初稿").put("content", "草稿")
                .put("book", DetailScreens.pointer(own, "StoryBook")).put("publishUser", BmobStore.pointer("_User", me)));

        // The story screen's "edit" hands the story over with its book (request 852); the book is matched by name.
        StoryWriteActivity activity = DetailScreens.open(StoryWriteActivity.class,
                DetailScreens.bean("TuringStory", row, "book", TuringStory.class));
        // Waits until the editor has selected the story's own book, at index L+1 as counted above.
        assertTrue(LeafScreens.waitFor(() -> activity.getSelectedBookIndex() == BmobQuery.DEFAULT_LIMIT + 1));
        ((EditText) activity.findViewById(R.id.et_story_title)).setText("定稿");
        ((EditText) activity.findViewById(R.id.et_story_write)).setText(STORY);
        activity.findViewById(R.id.tv_story_publish).performClick();

        assertTrue(LeafScreens.waitFor(activity::isFinishing));
        // The same objectId now holds the new title and still the original book, and the table
        // keeps one row, so publishing an edit updates the story rather than inserting a new one.
        JSONObject story = store.find("TuringStory", row.getString("objectId"));
        assertEquals("定稿", story.getString("title"));
        assertEquals(own.getString("objectId"), BmobStore.idOf(story.get("book")));
        assertEquals(1, store.findAll("TuringStory").size());
    }

    @Test
    public void aTitleOrContentOutsideTheLimitsIsRefused() throws Exception {
        String me = LeafScreens.login("13900000005");
        BmobStore store = BmobStore.get();
        String pic = store.insert("TuringPic", new JSONObject().put("url", "file:///pic.png")).getString("objectId");
        store.insert("StoryBook", new JSONObject().put("bookName", "书").put("publishUser", BmobStore.pointer("_User", me)));
        StoryWriteActivity activity = writeOn(pic);
        EditText title = activity.findViewById(R.id.et_story_title);
        EditText content = activity.findViewById(R.id.et_story_write);
        // Thirty characters, one more than the content the last case refuses.
        String thirty = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";

        // Each row holds a title, a content and the toast text its refusal must show; the rows
        // cover a title of only spaces, a content of one space, a 16-character title and a
        // 29-character content.
        String[][] refused = {
                {"   ", thirty, activity.getString(R.string.hint_err_story_title_empty)},
                {"海风", " ", activity.getString(R.string.hint_err_story_empty)},
                {"一二三四五六七八九十一二三四五六", thirty, activity.getString(R.string.hint_err_story_title_over_length)},
                {"海风", thirty.substring(1), activity.getString(R.string.hint_err_story_details_less_length)},
        };
        for (String[] each : refused) {
            // Both fields are overwritten every round, so only the current row's texts decide the
            // outcome.
            title.setText(each[0]);
            content.setText(each[1]);
            activity.findViewById(R.id.tv_story_publish).performClick();
            LeafScreens.idle();
            // The expected text doubles as the failure message, naming the case that did not
            // produce its toast.
            assertTrue(each[2], ShadowToast.getTextOfLatestToast().contains(each[2]));
        }
        // After all four refusals no story is stored and the editor is still open.
        assertTrue(store.findAll("TuringStory").isEmpty());
        assertTrue(!activity.isFinishing());
    }

    /** Opens the editor on a picture and waits until my books are loaded (the label shows the default one). */
    private static StoryWriteActivity writeOn(String pic) throws InterruptedException {
        // The "Turing_id" extra carries the picture's objectId, which the published story keeps as
        // turingPic.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoryWriteActivity.class).putExtra("Turing_id", pic);
        // setup() takes the activity through create, start and resume, so its views exist and the
        // book load has begun.
        StoryWriteActivity activity = Robolectric.buildActivity(StoryWriteActivity.class, intent).setup().get();
        TextView bookLabel = activity.findViewById(R.id.tv_story_book);
        // The label turns non-empty once the books have loaded and the default book is shown.
        assertTrue(LeafScreens.waitFor(() -> bookLabel.getText().length() > 0));
        return activity;
    }
}
