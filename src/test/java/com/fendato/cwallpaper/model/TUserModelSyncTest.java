/*
 * Checks TUserModel.syncUserData(), which copies the logged-in user's follows, likes and collects
 * from backend rows into the local tables. setUp clears those tables and signs in by SMS, using
 * the last code the store recorded for the phone. The local row() and like() helpers insert rows
 * owned by a given user, each with a single target pointer. One test syncs, reads each flag back
 * through SqlModel, syncs again, and counts the local rows directly through the DaoSession.
 */
package com.fendato.cwallpaper.model;

import static com.fendato.cwallpaper.model.SqlModelTest.await;
import static com.fendato.cwallpaper.model.SqlModelTest.becomes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.db.DBManager;
import com.fendato.cwallpaper.db.greendao.DaoSession;
import com.fendato.cwallpaper.model.bean.TUser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.bmob.v3.BmobStore;

/**
 * After a login, TUserModel.syncUserData() copies the user's follows, likes and collects
 * from the backend into the local tables, read back through the SqlModel pairs the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class TUserModelSyncTest {

    private Context context;
    private BmobStore store;
    private String me;

    @Before
    public void setUp() throws Exception {
        context = APP.getContext();
        store = BmobStore.get();
        DBManager.getInstance(context).clearAll();

        // The login screen's phone path: SMS code, then sign in.
        assertTrue(await(TUserModel.requestSmsCode("13800000001")));
        // Several codes may have been sent to this phone; the most recent one is the one expected
        // to sign in.
        List<JSONObject> codes = store.smsCodes("13800000001");
        TUser user = await(TUserModel.signInByMobilePhone("13800000001",
                codes.get(codes.size() - 1).getString("code")));
        // The new user's objectId owns every row the test seeds, through the "user" pointer.
        me = user.getObjectId();
    }

    private void row(String table, String user, Object... columns) throws Exception {
        // Every seeded row starts with a pointer to its owner in "_User". The remaining arguments
        // add columns in alternating name and value pairs.
        JSONObject row = new JSONObject().put("user", BmobStore.pointer("_User", user));
        for (int i = 0; i < columns.length; i += 2)
            row.put((String) columns[i], columns[i + 1]);
        store.insert(table, row);
    }

    /**
     * Seeds a like or collect row: a single column holding a pointer to the target in targetTable.
     */
    private void like(String table, String column, String targetTable, String user, String id) throws Exception {
        row(table, user, column, BmobStore.pointer(targetTable, id));
    }

    @Test
    public void syncAfterLoginFillsEachLocalTableOncePerLogin() throws Exception {
        // targetType selects the followed kind. Going by the assertions below, 3 follows a user, 2
        // follows a book and 4 follows an album.
        row("UserSub", me, "targetType", 3, "subUser", BmobStore.pointer("_User", "user0001"));
        row("UserSub", me, "targetType", 2, "subBook", BmobStore.pointer("StoryBook", "book0001"));
        row("UserSub", me, "targetType", 4, "subAlbum", BmobStore.pointer("PicAlbum", "album0001"));
        like("TuringStoryCollect", "turingStory", "TuringStory", me, "story0001");
        like("TuringStoryLikes", "turingStory", "TuringStory", me, "story0002");
        like("StoryBookLikes", "storyBook", "StoryBook", me, "book0002");
        like("TuringPicLikes", "turingPic", "TuringPic", me, "pic0001");
        like("TuringPicCollect", "turingPic", "TuringPic", me, "pic0002");
        like("PicAlbumLikes", "picAlbum", "PicAlbum", me, "album0002");
        like("TuringPicLikes", "turingPic", "TuringPic", "someoneElse", "pic0009");

        TUserModel.syncUserData();

        // The copy runs in the background, so each flag is polled until it turns true.
        assertTrue(becomes(true, () -> SqlModel.isUserFollowed(context, "user0001")));
        assertTrue(becomes(true, () -> SqlModel.isBookFollowed(context, "book0001")));
        assertTrue(becomes(true, () -> SqlModel.isAlbumFollowed(context, "album0001")));
        assertTrue(becomes(true, () -> SqlModel.isStoryCollected(context, "story0001")));
        assertTrue(becomes(true, () -> SqlModel.isStoryLiked(context, "story0002")));
        assertTrue(becomes(true, () -> SqlModel.isBookLiked(context, "book0002")));
        assertTrue(becomes(true, () -> SqlModel.isPicLiked(context, "pic0001")));
        assertTrue(becomes(true, () -> SqlModel.isPicCollected(context, "pic0002")));
        assertTrue(becomes(true, () -> SqlModel.isAlbumLiked(context, "album0002")));
        assertFalse(await(SqlModel.isPicLiked(context, "pic0009")));
        // Nothing landed under another kind's column.
        assertFalse(await(SqlModel.isBookLiked(context, "pic0002")));
        assertFalse(await(SqlModel.isPicCollected(context, "album0001")));

        // A second sync in the same login neither repeats the copy nor fetches new rows.
        like("TuringPicLikes", "turingPic", "TuringPic", me, "pic0003");
        TUserModel.syncUserData();
        // There is no state to wait for, so the looper is idled about 20 times for 10 ms each.
        // This gives any late copy time to land before the negative checks.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(await(SqlModel.isPicLiked(context, "pic0003")));
        DaoSession session = APP.getDaoSession(context);
        // Four likes: story0002, book0002, pic0001 and album0002. pic0003 and the other user's
        // pic0009 are absent. Two collects, story0001 and pic0002, and three follows.
        assertEquals(4, session.getLikesDao().count());
        assertEquals(2, session.getCollectDao().count());
        assertEquals(3, session.getFollowDao().count());
    }
}
