/*
 * Seeds an album with one picture through the AlbumPics link table, opens the album screen by the
 * album's objectId and checks that the adapter holds that picture. It then logs in, taps the
 * picture's comment icon through BrowseScreens.tap to get the intent it starts, builds
 * CommentsActivity from that intent and posts a comment. The album screen and the comments screen
 * are thus tested as one path, and the final checks read the stored UserComment and TuringPic
 * rows.
 */
package com.fendato.cwallpaper.module.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.TuringPic;
import com.fendato.cwallpaper.module.comment.CommentsActivity;
import com.fendato.cwallpaper.module.BrowseScreens;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.module.detail.DetailScreens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older album screen lists an album's pictures by its id ("Turing_id"); a picture's comment goes out as one. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Test
    public void theAlbumsPicturesAreListedAndOneIsCommented() throws Exception {
        JSONObject album = BmobStore.get().insert("PicAlbum", new JSONObject().put("albumName", "山"));
        JSONObject kind = BmobStore.get().insert("Classification", new JSONObject().put("classCnName", "风景"));
        JSONObject pic = BmobStore.get().insert("TuringPic", new JSONObject().put("url", "file:///nowhere/a1")
                .put("publishUser", DetailScreens.pointer(DetailScreens.user("画师"), "_User"))
                .put("classification", DetailScreens.pointer(kind, "Classification")).put("isPublish", true));
        // The album and the picture are joined only by this AlbumPics row, which the screen must
        // follow to find the picture.
        BmobStore.get().insert("AlbumPics", new JSONObject().put("picAlbum", DetailScreens.pointer(album, "PicAlbum"))
                .put("turingPic", DetailScreens.pointer(pic, "TuringPic")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("Turing_id", album.getString("objectId"));
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();

        // Loading runs in the background, so the adapter is polled until the single linked picture
        // arrives.
        assertTrue(LeafScreens.waitFor(() -> activity.getPresenter().getAdapter().getCount() == 1));
        assertEquals(pic.getString("objectId"), ((TuringPic) activity.getPresenter().getAdapter().getItem(0)).getObjectId());
        RecyclerView list = activity.getListView().getRecyclerView();
        // Measure and layout bind the first row, so its view holder and comment icon can be found.
        list.measure(0, 0);
        list.layout(0, 0, 600, 1200);
        assertTrue(list.findViewHolderForAdapterPosition(0) != null);

        // Posting a comment needs a logged-in user; the login happens after the album has loaded.
        LeafScreens.login("13900000031");
        // tap returns the intent the icon starts, and the comments screen is built from it; the
        // comment stored below shows that it carries the picture.
        Intent open = BrowseScreens.tap(activity, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_comment));
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, open).setup().get();
        ((EditText) comments.findViewById(R.id.et_comment_write)).setText("好看");
        comments.findViewById(R.id.tv_comment_publish).performClick();
        // Publishing is asynchronous, so the store is polled until the first UserComment row
        // exists.
        assertTrue(LeafScreens.waitFor(() -> !BmobStore.get().findAll("UserComment").isEmpty()));
        JSONObject comment = BmobStore.get().findAll("UserComment").get(0);
        // parentType 1 is the picture type that CommentsActivityTest also passes in Turing_from,
        // and parentId is the picture's objectId.
        assertEquals(1, comment.getInt("parentType"));
        assertEquals(pic.getString("objectId"), comment.getString("parentId"));
        // Publishing also raises the stored picture's commentCount from none to 1.
        assertEquals(1, BmobStore.get().find("TuringPic", pic.getString("objectId")).optInt("commentCount"));
    }
}
