/*
 * Exercises SqlModel's local like, collect, follow and download tables through the same
 * set-then-read pairs the screens call. Setters write on a background thread while reads emit on
 * the paused main looper. Tests therefore wait with await(), which idles the looper, and
 * becomes(), which repeats a read until it returns the expected Boolean. setUp empties every table
 * before each test, because DBManager's session outlives a single test.
 */
package com.fendato.cwallpaper.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.db.DBManager;
import com.fendato.cwallpaper.model.bean.DBDownload;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import rx.Observable;

/**
 * The local tables behind the like/collect/follow icons and the download list, through the
 * SqlModel pairs the screens use (picture detail, download, logout).
 */
@RunWith(RobolectricTestRunner.class)
public class SqlModelTest {

    private Context context;

    @Before
    public void setUp() {
        context = APP.getContext();
        // The greenDAO session and DBManager are process-wide: start every test from empty tables.
        DBManager.getInstance(context).clearAll();
        // clearAll() leaves downloads in place, as the logout test asserts. The download rows are
        // therefore removed one by one by their getUrl() key.
        for (DBDownload d : DBManager.getInstance(context).getDownloadList())
            DBManager.getInstance(context).deleteDownload(d.getUrl());
    }

    /** Emits on the main thread: idles the paused main looper until the value arrives. */
    static <T> T await(Observable<T> observable) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        // Only a value handler is passed; no error handler. The loop ends on the first non-null
        // value or after about 500 rounds of 10 ms.
        observable.subscribe(result::set);
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    /** Setters write on a background thread: polls the read until it gives the expected state. */
    static boolean becomes(boolean expected, Supplier<Observable<Boolean>> read) throws InterruptedException {
        // Allows up to 300 reads, each followed by a 10 ms pause. Each read can also wait inside
        // await() for its own result.
        for (int i = 0; i < 300; i++) {
            // A stale read that still shows the old state just leads to another round. Only the
            // expected state ends the wait early.
            if (await(read.get()) == expected)
                return true;
            Thread.sleep(10);
        }
        return false;
    }

    @Test
    public void picLikeAndCollectAreReadBackByThePairTheDetailScreenUses() throws Exception {
        SqlModel.setPicLike(context, "pic1", true);
        assertTrue(becomes(true, () -> SqlModel.isPicLiked(context, "pic1")));
        SqlModel.setPicLike(context, "pic1", true);
        SqlModel.setPicCollect(context, "pic1", true);
        assertTrue(becomes(true, () -> SqlModel.isPicCollected(context, "pic1")));
        // Gives the second, duplicate setPicLike time to finish its background write. Without this
        // pause, the check below could pass before any duplicate row existed.
        Thread.sleep(50);
        // The second like of the same picture added no row: a duplicate would make unique() fail.
        assertTrue(await(SqlModel.isPicLiked(context, "pic1")));
        assertFalse(await(SqlModel.isPicLiked(context, "pic2")));

        SqlModel.setPicLike(context, "pic1", false);
        assertTrue(becomes(false, () -> SqlModel.isPicLiked(context, "pic1")));
        // Unliking touches only the like table, so the collect set above is still read back as
        // true.
        assertTrue(await(SqlModel.isPicCollected(context, "pic1")));
    }

    @Test
    public void logoutClearsLikesCollectsAndFollowsButKeepsDownloads() throws Exception {
        SqlModel.setPicLike(context, "pic1", true);
        SqlModel.setStoryCollect(context, "story1", true);
        SqlModel.setUserFollow(context, "user1", true);
        SqlModel.insertDownload(context, new DBDownload(null, "pic1", "/sdcard/pic1.jpg", "http://x/pic1.jpg"));
        // Waits on the follow, the last of the three flags set, before clearing.
        assertTrue(becomes(true, () -> SqlModel.isUserFollowed(context, "user1")));

        SqlModel.clearAll(context);
        assertTrue(becomes(false, () -> SqlModel.isUserFollowed(context, "user1")));
        assertFalse(await(SqlModel.isPicLiked(context, "pic1")));
        assertFalse(await(SqlModel.isStoryCollected(context, "story1")));
        // The single download survives clearAll(). Logout empties the like, collect and follow
        // tables but not the download table.
        assertEquals(1, await(SqlModel.getDownloads(context)).size());
    }

    @Test
    public void downloadsAreKeyedByPictureIdAndRemovedByIt() throws Exception {
        // getUrl() returns the second constructor argument, the picture id, and removeDownload()
        // is keyed by it. getSavePath() and getFileName() return the third and fourth arguments.
        SqlModel.insertDownload(context, new DBDownload(null, "pic1", "/sdcard/pic1.jpg", "http://x/pic1-large.jpg"));
        List<DBDownload> list = downloadsReaching(1);
        // The same picture downloaded again is not recorded twice.
        SqlModel.insertDownload(context, new DBDownload(null, "pic1", "/sdcard/pic1.jpg", "http://x/pic1-large.jpg"));
        SqlModel.insertDownload(context, new DBDownload(null, "pic2", "/sdcard/pic2.jpg", "http://x/pic2.jpg"));
        list = downloadsReaching(2);
        // Lets the duplicate pic1 insert finish. A second pic1 row would then show up as a size of
        // 3 instead of 2.
        Thread.sleep(50);
        list = await(SqlModel.getDownloads(context));
        assertEquals(2, list.size());
        // Index 0 is pic1, the first picture inserted.
        assertEquals("/sdcard/pic1.jpg", list.get(0).getSavePath());
        assertEquals("http://x/pic1-large.jpg", list.get(0).getFileName());

        SqlModel.removeDownload(context, "pic1");
        // Polls until the removal shows up, for up to 300 reads.
        for (int i = 0; i < 300 && list.size() > 1; i++) {
            list = await(SqlModel.getDownloads(context));
            Thread.sleep(10);
        }
        assertEquals(1, list.size());
        assertEquals("pic2", list.get(0).getUrl());
    }

    /**
     * Returns the first list that reaches the given size. After 300 tries it returns the last,
     * shorter list, and the caller's size assertion then fails.
     */
    private List<DBDownload> downloadsReaching(int size) throws InterruptedException {
        List<DBDownload> list = null;
        for (int i = 0; i < 300 && (list == null || list.size() < size); i++) {
            list = await(SqlModel.getDownloads(context));
            Thread.sleep(10);
        }
        return list;
    }
}
