/*
 * Seeds an owner, an album holding one picture linked through an AlbumPics row, and a login, then
 * opens the album screen with the album bean. Following must leave a local record and exactly one
 * UserSub row that points at the album. Liking must leave a local record and likesCount 1, and
 * tapping the first grid cell must start PicDetailActivity.
 */
package com.fendato.cwallpaper.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.db.DBManager;
import com.fendato.cwallpaper.model.bean.PicAlbum;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.module.album.AlbumDetailActivity;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** An album as the album lists open it (Intent with "Turing_data"). */
@RunWith(RobolectricTestRunner.class)
public class AlbumDetailActivityTest {

    @Test
    public void anAlbumIsFollowedAndLikedAndItsPictureOpens() throws Exception {
        String me = LeafScreens.login("13900000031");
        JSONObject owner = DetailScreens.user("馆长");
        JSONObject row = BmobStore.get().insert("PicAlbum", new JSONObject().put("albumName", "山")
                .put("details", "远山").put("publishUser", DetailScreens.pointer(owner, "_User"))
                .put("picCount", 1).put("likesCount", 0).put("followCount", 0));
        JSONObject picRow = BmobStore.get().insert("TuringPic", new JSONObject().put("url", "file:///nowhere/a1")
                .put("publishUser", DetailScreens.pointer(owner, "_User")).put("isPublish", true));
        BmobStore.get().insert("AlbumPics", new JSONObject().put("picAlbum", DetailScreens.pointer(row, "PicAlbum"))
                .put("turingPic", DetailScreens.pointer(picRow, "TuringPic")));
        PicAlbum album = DetailScreens.bean("PicAlbum", row, "publishUser", PicAlbum.class);
        AlbumDetailActivity activity = DetailScreens.open(AlbumDetailActivity.class, album);
        DBManager db = DBManager.getInstance(activity);
        // settle gives the screen's background reads of the local database time to land, so the
        // follow and like clicks act on a loaded screen.
        DetailScreens.settle();

        activity.findViewById(R.id.tv_follow).performClick();
        assertTrue(LeafScreens.waitFor(() -> db.hasFollowAlbum(album.getObjectId())));
        List<JSONObject> subs = BmobStore.get().findWhere("UserSub", "user", BmobStore.pointer("_User", me));
        assertEquals(1, subs.size());
        assertEquals(album.getObjectId(), BmobStore.idOf(subs.get(0).get("subAlbum")));

        activity.findViewById(R.id.iv_like).performClick();
        assertTrue(LeafScreens.waitFor(() -> db.hasAlbumLiked(album.getObjectId())));
        assertEquals(1, BmobStore.get().find("PicAlbum", album.getObjectId()).getInt("likesCount"));

        // The grid fills asynchronously; one item is expected because exactly one AlbumPics row
        // links a picture to this album.
        assertTrue(LeafScreens.waitFor(() ->
                ((RecyclerArrayAdapter<?>) activity.getListView().getAdapter()).getCount() == 1));
        android.support.v7.widget.RecyclerView grid = activity.getListView().getRecyclerView();
        // A RecyclerView creates view holders only once it is laid out, so it is measured and
        // given a 600 by 600 area before position 0 is looked up; without this
        // findViewHolderForAdapterPosition returns null.
        grid.measure(0, 0);
        grid.layout(0, 0, 600, 600);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
