/*
 * Seeds three StoryBook rows, launches BookListActivity and waits until its presenter's adapter
 * holds the two books not marked deleted, the one with more likes first. It then lays out the
 * list's RecyclerView by hand and taps the first row, expecting StoryBookDetailActivity to start
 * with that book in "Turing_data".
 */
package com.fendato.cwallpaper.module.story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.module.LeafScreens;

import com.fendato.cwallpaper.GlideReset;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The popular story books, most liked first, deleted ones left out; a tap opens the book. */
@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {

    /**
     * Runs after the test so Glide state from the list's cover loads is dropped before the next
     * test.
     */
    @After
    public void dropGlide() throws Exception {
        GlideReset.drop();
    }

    @Test
    public void listsPopularBooksAndOpensOne() throws Exception {
        BmobStore store = BmobStore.get();
        store.insert("StoryBook", new JSONObject().put("bookName", "晨读").put("likesCount", 3).put("shareCount", 0));
        store.insert("StoryBook", new JSONObject().put("bookName", "夜话").put("likesCount", 9).put("shareCount", 1));
        // The deleted book has the most likes (20), so it would head the list if kept. The
        // expected count of 2 shows it is left out.
        store.insert("StoryBook", new JSONObject().put("bookName", "已删").put("likesCount", 20).put("isDelete", true));

        BookListActivity activity = Robolectric.buildActivity(BookListActivity.class).setup().get();
        assertTrue(LeafScreens.waitFor(() -> activity.getPresenter().getAdapter().getCount() == 2));
        // likesCount 9 sorts ahead of 3, so this book is item 0 and the other is item 1.
        assertEquals("夜话", ((StoryBook) activity.getPresenter().getAdapter().getItem(0)).getBookName());
        assertEquals("晨读", ((StoryBook) activity.getPresenter().getAdapter().getItem(1)).getBookName());

        RecyclerView recycler = activity.getListView().getRecyclerView();
        // Measuring and laying out at 1080 by 1920 creates view holders, so
        // findViewHolderForAdapterPosition(0) returns a row to click instead of null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 1080, 1920);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoryBookDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("夜话", ((StoryBook) opened.getSerializableExtra("Turing_data")).getBookName());
    }
}
