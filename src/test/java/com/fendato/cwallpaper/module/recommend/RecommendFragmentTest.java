/*
 * Hosts the home screen fragment through BrowseScreens.host and checks its three ViewPager tabs:
 * hottest-picture tiles on tab 0, the latest-pictures list on tab 1 and recommended albums on tab
 * 2. Each test seeds rows with BrowseScreens.row and ptr, selects a tab and waits for the
 * asynchronous load. It then taps a view through BrowseScreens.tap and inspects the Intent that
 * tap starts. The opened item is identified by the objectId of the BmobObject serialized under
 * "Turing_data". One test loads the store from the stubs/data seed set instead of seeding rows by
 * hand.
 */
package com.fendato.cwallpaper.module.recommend;

import static com.fendato.cwallpaper.module.BrowseScreens.ptr;
import static com.fendato.cwallpaper.module.BrowseScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.BrowseScreens;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.module.album.AlbumDetailActivity;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;
import com.fendato.cwallpaper.utils.CUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's three tabs, hosted as the main screen hosts them. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

    /**
     * Inserts a published TuringPic whose URL is built from picId and returns the stored row, so
     * callers can use its objectId in pointers.
     */
    private static JSONObject pic(int picId) throws Exception {
        return row("TuringPic", "picId", picId, "url", "file:///none/p" + picId, "isPublish", true);
    }

    /**
     * Takes the fragment at a tab position from the pager's RecommendTabAdapter. The tests cast
     * position 1 to SpecificRecommendFragment and position 2 to AlbumFragment.
     */
    private static Object tab(RecommendFragment home, int position) {
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.viewpager);
        return ((RecommendTabAdapter) pager.getAdapter()).getFragmentAt(position);
    }

    /**
     * The extra must be a BmobObject subclass. If the extra is missing, the cast yields null and
     * getObjectId throws a NullPointerException.
     */
    private static String dataId(Intent intent) {
        return ((BmobObject) intent.getSerializableExtra("Turing_data")).getObjectId();
    }

    @Test
    public void hottestTilesShowTheNewestFirstAndOpenTheirPicture() throws Exception {
        JSONObject older = pic(1), newer = pic(2);
        // The two hottest rows differ in week and createdAt. The row with the later createdAt
        // (week 8, newer picture) leads, so the week label must read "8".
        row("HottestPic", "week", 7, "pic", ptr("TuringPic", older), "isPublish", true, "createdAt", "2026-01-01 08:00:00");
        row("HottestPic", "week", 8, "pic", ptr("TuringPic", newer), "isPublish", true, "createdAt", "2026-02-01 08:00:00");
        RecommendFragment home = BrowseScreens.host(new RecommendFragment());
        ((ViewPager) home.getView().findViewById(R.id.viewpager)).setCurrentItem(0);
        TextView week = (TextView) home.getView().findViewById(R.id.tv_hottest_week);
        assertTrue(LeafScreens.waitFor(() -> week.getText().length() > 0));
        assertEquals("8", week.getText().toString());

        // In newest-first order the second tile holds the older row, so it must open the older
        // picture's objectId.
        Intent intent = BrowseScreens.tap(home.getActivity(), home.getView().findViewById(R.id.hottest_pic_two));
        assertEquals(PicDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(older.getString("objectId"), dataId(intent));
        // A tile with no picture behind it opens nothing.
        LeafScreens.idle();
        home.getView().findViewById(R.id.hottest_pic_three).performClick();
        LeafScreens.idle();
        assertNull(shadowOf(home.getActivity()).getNextStartedActivity());
    }

    /** With the seed set of the README's start: all eight tiles are filled, the last (oldest row) opens its picture. */
    @Test
    public void theLastHottestTileOfTheSeedSetOpensItsPicture() throws Exception {
        // The seed property is set only around BmobStore.get and cleared immediately, so this
        // store starts from the stubs/data seed set without the property leaking into later tests.
        // The six TuringPic rows confirm the seed set loaded.
        System.setProperty(BmobStore.SEED_PROPERTY, "stubs/data");
        BmobStore store = BmobStore.get();
        System.clearProperty(BmobStore.SEED_PROPERTY);
        assertEquals(6, store.findAll("TuringPic").size());
        RecommendFragment home = BrowseScreens.host(new RecommendFragment());
        ((ViewPager) home.getView().findViewById(R.id.viewpager)).setCurrentItem(0);
        TextView week = (TextView) home.getView().findViewById(R.id.tv_hottest_week);
        assertTrue(LeafScreens.waitFor(() -> week.getText().length() > 0));

        // The eighth tile is the last one in newest-first order, so it maps to the oldest hottest
        // row of the seed set, whose picture is pic0000006.
        Intent intent = BrowseScreens.tap(home.getActivity(), home.getView().findViewById(R.id.hottest_pic_eight));
        assertEquals(PicDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("pic0000006", dataId(intent));
    }

    /**
     * Searches the view tree depth-first for the first TextView whose text equals the given
     * string. It returns null when nothing matches, for example when a dialog is not showing yet.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void latestPicturesOpenNewestFirstJumpBackToTheLastPositionAndPageOn() throws Exception {
        // Creates thirty published pictures plus picId 31, which is newest but has isDelete set.
        // Because the first tap opens picId 30, the deleted row must have been skipped.
        for (int i = 1; i <= 30; i++) pic(i);
        row("TuringPic", "picId", 31, "url", "file:///none/p31", "isPublish", true, "isDelete", true);
        // A stored lastVisiblePosition of 21 makes the latest tab offer to jump back. Before the
        // user answers, the first page of 12 loads. Confirming the offer loads rows up to 21, and
        // scrolling to the end pages on to all 30.
        CUtils.getPreferences().edit().putInt("lastVisiblePosition", 21).apply();
        RecommendFragment home = BrowseScreens.host(new RecommendFragment());
        SpecificRecommendFragment latest = (SpecificRecommendFragment) tab(home, 1);
        RecyclerView list = BrowseScreens.rows(latest.getView(), 12);
        assertEquals(12, latest.getPresenter().getAdapter().getCount());
        Intent intent = BrowseScreens.tap(home.getActivity(), BrowseScreens.item(list, 0));
        assertEquals(PicDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(30, ((TuringPic) intent.getSerializableExtra("Turing_data")).getPicId().intValue());

        // Finds the dialog's OK button by its text anywhere in the window, because the test holds
        // no reference to the dialog.
        findText(home.getActivity().getWindow().getDecorView(), home.getString(R.string.dialog_positive_ok)).performClick();
        assertTrue(LeafScreens.waitFor(() -> latest.getPresenter().getAdapter().getCount() == 21));
        BrowseScreens.scrollToEnd(list);
        assertTrue(LeafScreens.waitFor(() -> latest.getPresenter().getAdapter().getCount() == 30));
    }

    @Test
    public void recommendedAlbumsOpenTheirAlbum() throws Exception {
        JSONObject user = row("_User", "username", "阿星");
        JSONObject first = row("PicAlbum", "albumName", "山与海", "publishUser", ptr("_User", user), "coverPic", ptr("TuringPic", pic(1)));
        JSONObject second = row("PicAlbum", "albumName", "城市", "publishUser", ptr("_User", user));
        // The album with recommendId 2 must show as item 0 and the one with recommendId 1 as item
        // 1. The second album has no coverPic, yet it is still listed.
        row("HottestAlbum", "recommendId", 1, "picAlbum", ptr("PicAlbum", first), "isPublish", true);
        row("HottestAlbum", "recommendId", 2, "picAlbum", ptr("PicAlbum", second), "isPublish", true);
        RecommendFragment home = BrowseScreens.host(new RecommendFragment());
        ((ViewPager) home.getView().findViewById(R.id.viewpager)).setCurrentItem(2);
        AlbumFragment albums = (AlbumFragment) tab(home, 2);
        RecyclerView list = BrowseScreens.rows(albums.getView(), 2);
        assertEquals("城市", ((TextView) BrowseScreens.item(list, 0).findViewById(R.id.tv_album_title)).getText().toString());

        // Tapping item 1 must pass the first album row's objectId to AlbumDetailActivity.
        Intent intent = BrowseScreens.tap(home.getActivity(), BrowseScreens.item(list, 1));
        assertEquals(AlbumDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.getString("objectId"), dataId(intent));
    }
}
