/*
 * Drives the drawer's list screens for a logged-in user: subscriptions, my albums, my books and
 * stories, and the collection. Each test seeds backend rows, hosts the fragment in
 * BrowseScreens.Host, and waits until the list has bound enough rows. It then taps rows to check
 * which activity opens and which object travels in the "Turing_data" extra. List positions show
 * the expected filtering and newest-first order.
 */
package com.fendato.cwallpaper.module;

import static com.fendato.cwallpaper.module.BrowseScreens.ptr;
import static com.fendato.cwallpaper.module.BrowseScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.BmobStore;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.module.album.AlbumDetailActivity;
import com.fendato.cwallpaper.module.album.AlbumEditActivity;
import com.fendato.cwallpaper.module.album.MyAlbumFragment;
import com.fendato.cwallpaper.module.collection.CollectionFragment;
import com.fendato.cwallpaper.module.collection.CollectionTabAdapter;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;
import com.fendato.cwallpaper.module.story.BookEditActivity;
import com.fendato.cwallpaper.module.story.MyBookFragment;
import com.fendato.cwallpaper.module.story.MyBookTabAdapter;
import com.fendato.cwallpaper.module.story.StoryBookDetailActivity;
import com.fendato.cwallpaper.module.story.StoryDetailActivity;
import com.fendato.cwallpaper.module.subscribe.SubscribeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Subscriptions, my albums, my stories and the collection: the drawer's lists, for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class DrawerListsTest {

    private static String dataId(Intent intent) {
        // The opened screen's object travels as a serializable BmobObject under "Turing_data", and
        // its objectId identifies what was tapped.
        return ((BmobObject) intent.getSerializableExtra("Turing_data")).getObjectId();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Scrolls the row into view before reading, because a row that is off screen has no bound
     * view.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) BrowseScreens.item(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void subscriptionsShowNewsOfFollowedAuthorsNewestFirst() throws Exception {
        String me = LeafScreens.login("13900000003");
        JSONObject author = row("_User", "username", "阿星");
        JSONObject stranger = row("_User", "username", "路人");
        // A follow of kind 3, a user, on the author's id. The stranger is not followed.
        row("UserSub", "user", BmobStore.pointer("_User", me), "targetType", 3, "targetId", author.getString("objectId"));
        JSONObject album = row("PicAlbum", "albumName", "山与海", "publishUser", ptr("_User", author));
        JSONObject pic = row("TuringPic", "url", "file:///none/p1", "isPublish", true, "publishUser", ptr("_User", author));
        JSONObject book = row("StoryBook", "bookName", "星星的旅行", "publishUser", ptr("_User", author));
        JSONObject story = row("TuringStory", "title", "第一颗星", "content", "天边亮起了第一颗星", "publishUser", ptr("_User", author));
        row("SubNews", "actionType", 1, "publishUser", ptr("_User", author), "pic", ptr("TuringPic", pic), "picAlbum", ptr("PicAlbum", album));
        row("SubNews", "actionType", 0, "publishUser", ptr("_User", author), "story", ptr("TuringStory", story), "storyBook", ptr("StoryBook", book));
        // This news entry is by the unfollowed stranger, so the feed shows only the other two
        // entries.
        row("SubNews", "actionType", 0, "publishUser", ptr("_User", stranger), "story", ptr("TuringStory", story), "storyBook", ptr("StoryBook", book));
        SubscribeFragment feed = BrowseScreens.host(new SubscribeFragment());
        RecyclerView list = BrowseScreens.rows(feed.getView(), 2);
        assertEquals(2, feed.getPresenter().getAdapter().getCount());
        // Position 0 holds the story news, inserted after the picture news, so newest comes first.
        assertEquals("第一颗星", text(list, 0, R.id.tv_story_title));

        Intent intent = BrowseScreens.tap(feed.getActivity(), BrowseScreens.item(list, 0));
        assertOpens(StoryDetailActivity.class, intent);
        assertEquals(story.getString("objectId"), dataId(intent));
        StoryDetailActivity detail = Robolectric.buildActivity(StoryDetailActivity.class, intent).setup().get();
        // The story opened from the feed shows its author's name on the detail screen.
        assertEquals("阿星", ((TextView) detail.findViewById(R.id.tv_user_name)).getText().toString());
        intent = BrowseScreens.tap(feed.getActivity(), BrowseScreens.item(list, 1));
        assertOpens(PicDetailActivity.class, intent);
        assertEquals(pic.getString("objectId"), dataId(intent));
    }

    @Test
    public void myAlbumsAreListedNewestFirstAndOpenOrCreateAnAlbum() throws Exception {
        String me = LeafScreens.login("13900000004");
        JSONObject first = row("PicAlbum", "albumName", "山与海", "publishUser", BmobStore.pointer("_User", me));
        row("PicAlbum", "albumName", "城市", "publishUser", BmobStore.pointer("_User", me));
        // Deleted albums and albums published by someone else are both left out, so the list holds
        // 2 of the 4 rows.
        row("PicAlbum", "albumName", "删掉的", "publishUser", BmobStore.pointer("_User", me), "isDelete", true);
        row("PicAlbum", "albumName", "别人的", "publishUser", ptr("_User", row("_User", "username", "阿星")));
        MyAlbumFragment albums = BrowseScreens.host(new MyAlbumFragment());
        RecyclerView list = BrowseScreens.rows(albums.getView(), 2);
        assertEquals(2, albums.getPresenter().getAdapter().getCount());
        // The newer album, "城市", comes first, so the first one inserted sits at position 1.
        assertEquals("城市", text(list, 0, R.id.tv_album_title));

        Intent intent = BrowseScreens.tap(albums.getActivity(), BrowseScreens.item(list, 1));
        assertOpens(AlbumDetailActivity.class, intent);
        assertEquals(first.getString("objectId"), dataId(intent));
        // Tapping the create button opens the album editor.
        assertOpens(AlbumEditActivity.class, BrowseScreens.tap(albums.getActivity(), albums.getView().findViewById(R.id.fab_create_album)));
    }

    @Test
    public void myBooksAndStoriesOpenTheirDetailAndTheButtonCreatesABook() throws Exception {
        String me = LeafScreens.login("13900000005");
        JSONObject book = row("StoryBook", "bookName", "星星的旅行", "publishUser", BmobStore.pointer("_User", me));
        JSONObject story = row("TuringStory", "title", "第一颗星", "content", "天边亮起了第一颗星", "publishUser", BmobStore.pointer("_User", me),
                "book", ptr("StoryBook", book));
        MyBookFragment mine = BrowseScreens.host(new MyBookFragment());
        ViewPager pager = (ViewPager) mine.getView().findViewById(R.id.viewpager_book);
        // Tab 0 lists the user's books and tab 1 lists their stories. The tab adapter hands back
        // each tab's fragment.
        MyBookTabAdapter tabs = (MyBookTabAdapter) pager.getAdapter();
        RecyclerView books = BrowseScreens.rows(tabs.getFragment(0).getView(), 1);
        assertEquals("星星的旅行", text(books, 0, R.id.tv_book_name));
        Intent intent = BrowseScreens.tap(mine.getActivity(), BrowseScreens.item(books, 0));
        assertOpens(StoryBookDetailActivity.class, intent);
        assertEquals(book.getString("objectId"), dataId(intent));

        // The pager switches to the stories tab before waiting for that tab's list to fill.
        pager.setCurrentItem(1);
        RecyclerView stories = BrowseScreens.rows(tabs.getFragment(1).getView(), 1);
        intent = BrowseScreens.tap(mine.getActivity(), BrowseScreens.item(stories, 0));
        assertOpens(StoryDetailActivity.class, intent);
        assertEquals(story.getString("objectId"), dataId(intent));
        assertOpens(BookEditActivity.class, BrowseScreens.tap(mine.getActivity(), mine.getView().findViewById(R.id.fab_create_book)));
    }

    @Test
    public void collectedPicturesOpenAndALongPressUncollects() throws Exception {
        String me = LeafScreens.login("13900000006");
        // Both pictures start with a collectCount of 1, matching their one collect row each.
        JSONObject older = row("TuringPic", "url", "file:///none/p1", "isPublish", true, "collectCount", 1);
        JSONObject newer = row("TuringPic", "url", "file:///none/p2", "isPublish", true, "collectCount", 1);
        // The collect rows' createdAt values set the order: the 2 March collect of "newer" is
        // listed before the 1 March collect of "older".
        row("TuringPicCollect", "user", BmobStore.pointer("_User", me), "turingPic", ptr("TuringPic", older), "createdAt", "2026-03-01 08:00:00");
        row("TuringPicCollect", "user", BmobStore.pointer("_User", me), "turingPic", ptr("TuringPic", newer), "createdAt", "2026-03-02 08:00:00");
        CollectionFragment collection = BrowseScreens.host(new CollectionFragment());
        ViewPager pager = (ViewPager) collection.getView().findViewById(R.id.viewpager);
        RecyclerView pics = BrowseScreens.rows(((CollectionTabAdapter) pager.getAdapter()).getFragment(0).getView(), 2);
        Intent intent = BrowseScreens.tap(collection.getActivity(), BrowseScreens.item(pics, 0));
        assertOpens(PicDetailActivity.class, intent);
        assertEquals(newer.getString("objectId"), dataId(intent));

        // A long press opens a list of choices. The first choice is taken, then the confirm
        // dialog's positive button.
        BrowseScreens.item(pics, 0).performLongClick();
        LeafScreens.idle();
        MaterialDialog choices = (MaterialDialog) ShadowDialog.getLatestDialog();
        choices.getRecyclerView().findViewHolderForAdapterPosition(0).itemView.performClick();
        LeafScreens.idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The uncollect reaches the backend asynchronously, so the test waits for the collect row
        // of "newer" to disappear.
        assertTrue(LeafScreens.waitFor(() -> BmobStore.get().findWhere("TuringPicCollect", "turingPic", newer.optString("objectId")).isEmpty()));
        // Only the collect row of "older" remains.
        assertEquals(1, BmobStore.get().findAll("TuringPicCollect").size());
    }
}
