/*
 * Covers the story and story book screens, opened with beans built from seeded rows. For a story,
 * liking must raise likesCount to 1, and following its author must leave one UserSub row with
 * targetType 3 and relabel the follow button. For a book, liking and following are checked in the
 * same way. Then a story added to the book is loaded by a refresh and opened from the list, and
 * its origin-picture button must start PicDetailActivity.
 */
package com.fendato.cwallpaper.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.db.DBManager;
import com.fendato.cwallpaper.model.bean.StoryBook;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.model.bean.TuringStory;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.module.story.StoryBookDetailActivity;
import com.fendato.cwallpaper.module.story.StoryDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** A story and a story book as their lists open them (Intent with "Turing_data"). */
@RunWith(RobolectricTestRunner.class)
public class StoryDetailActivityTest {

    @Test
    public void aStoryIsLikedAndItsAuthorFollowed() throws Exception {
        String me = LeafScreens.login("13900000021");
        JSONObject author = DetailScreens.user("写手");
        JSONObject row = BmobStore.get().insert("TuringStory", new JSONObject().put("title", "雨夜")
                .put("content", "窗外下着雨").put("publishUser", DetailScreens.pointer(author, "_User"))
                .put("likesCount", 0).put("collectCount", 0).put("commentCount", 0));
        // The bean is built with publishUser included, as the lists hand stories over; the follow
        // check later looks up the author by that row's objectId.
        TuringStory story = DetailScreens.bean("TuringStory", row, "publishUser", TuringStory.class);
        StoryDetailActivity activity = DetailScreens.open(StoryDetailActivity.class, story);
        DBManager db = DBManager.getInstance(activity);

        activity.findViewById(R.id.iv_like).performClick();
        assertTrue(LeafScreens.waitFor(() -> db.hasStoryLiked(story.getObjectId())));
        assertEquals(1, BmobStore.get().find("TuringStory", story.getObjectId()).getInt("likesCount"));

        activity.findViewById(R.id.tv_follow).performClick();
        // The follow is recorded locally under the author's objectId, and on the backend it must
        // be the logged-in user's only UserSub row.
        assertTrue(LeafScreens.waitFor(() -> db.hasFollowUser(author.optString("objectId"))));
        List<JSONObject> subs = BmobStore.get().findWhere("UserSub", "user", BmobStore.pointer("_User", me));
        assertEquals(1, subs.size());
        assertEquals(3, subs.get(0).getInt("targetType"));
        assertEquals(activity.getString(R.string.action_followed),
                ((android.widget.TextView) activity.findViewById(R.id.tv_follow)).getText().toString());
    }

    @Test
    public void aStoryBookIsLikedAndFollowed() throws Exception {
        String me = LeafScreens.login("13900000022");
        JSONObject row = BmobStore.get().insert("StoryBook", new JSONObject().put("bookName", "夏天")
                .put("details", "短篇").put("publishUser", DetailScreens.pointer(DetailScreens.user("作者"), "_User"))
                .put("likesCount", 0).put("followCount", 0).put("storyCount", 0));
        StoryBook book = DetailScreens.bean("StoryBook", row, "publishUser", StoryBook.class);
        StoryBookDetailActivity activity = DetailScreens.open(StoryBookDetailActivity.class, book);
        DBManager db = DBManager.getInstance(activity);
        // The book screen is settled before clicking, which gives its background local-database
        // reads time to reach the screen.
        DetailScreens.settle();

        activity.findViewById(R.id.iv_like).performClick();
        assertTrue(LeafScreens.waitFor(() -> db.hasBookLiked(book.getObjectId())));
        assertEquals(1, BmobStore.get().find("StoryBook", book.getObjectId()).getInt("likesCount"));

        activity.findViewById(R.id.tv_follow).performClick();
        assertTrue(LeafScreens.waitFor(() -> db.hasFollowBook(book.getObjectId())));
        List<JSONObject> subs = BmobStore.get().findWhere("UserSub", "user", BmobStore.pointer("_User", me));
        assertEquals(1, subs.size());
        assertEquals(book.getObjectId(), BmobStore.idOf(subs.get(0).get("subBook")));

        // A story of the book opens from its list, and its 查看原图 opens the picture.
        TuringPic pic = DetailScreens.pic("file:///nowhere/s1");
        // The story points at the book and at a fresh picture, so the book's list gets one entry
        // and the story's origin-picture button has a target.
        BmobStore.get().insert("TuringStory", new JSONObject().put("title", "蝉").put("content", "树上的蝉")
                .put("book", DetailScreens.pointer(row, "StoryBook")).put("turingStoryId", 1)
                .put("publishUser", BmobStore.pointer("_User", me)).put("turingPic", BmobStore.pointer("TuringPic", pic.getObjectId())));
        // The book's list was loaded before this row existed, so onRefresh reloads it; the wait
        // ends once the adapter holds the single story.
        activity.getPresenter().onRefresh();
        assertTrue(LeafScreens.waitFor(() -> activity.getPresenter().getAdapter().getCount() == 1));
        // onItemClick(0) starts StoryDetailActivity; the test reads that intent back from the
        // shadow and builds the story screen from it.
        activity.getPresenter().onItemClick(0);
        StoryDetailActivity story = Robolectric.buildActivity(StoryDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The story screen is settled so that its background reads finish before the
        // origin-picture button is clicked.
        DetailScreens.settle();
        story.findViewById(R.id.tv_origin_pic).performClick();
        LeafScreens.idle();
        assertEquals(PicDetailActivity.class.getName(), shadowOf(story).getNextStartedActivity().getComponent().getClassName());
    }
}
