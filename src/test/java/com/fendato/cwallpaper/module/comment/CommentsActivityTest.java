/*
 * Drives the comments screen for a picture, opened with Turing_id, Turing_from 1 and the picture
 * URL. The first test covers refusing a blank comment, posting one, seeing it listed, liking it
 * and keeping an unsent draft in preferences on back. The second posts a comment through
 * CommentModel as one user, then as a second user replies to it and deletes the reply. Both poll
 * LeafScreens.waitFor for background work and measure and lay out the list by hand before reading
 * rows; chooseItem picks an action from the MaterialDialog list that a tapped row opens.
 */
package com.fendato.cwallpaper.module.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobStore;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.db.DBManager;
import com.fendato.cwallpaper.model.CommentModel;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.utils.CUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The comments of a picture, as its detail screen opens them (Turing_id, type 1, the picture URL). */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    @Test
    public void aCommentIsPostedShownAndLikedAndAnEmptyOneIsRefused() throws Exception {
        BmobStore store = BmobStore.get();
        // The picture belongs to another user, so the comment below is posted by someone other
        // than its owner.
        String owner = store.insert("_User", new JSONObject().put("username", "摄影师")).getString("objectId");
        String pic = store.insert("TuringPic", new JSONObject().put("url", "file:///pic.png")
                .put("publishUser", BmobStore.pointer("_User", owner))).getString("objectId");
        String me = LeafScreens.login("13900000007");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("Turing_id", pic).putExtra("Turing_from", 1).putExtra("Turing_content", "file:///pic.png");
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        LeafScreens.idle();
        EditText input = activity.findViewById(R.id.et_comment_write);

        // Spaces alone count as empty: publishing must show the content error toast and store no
        // comment.
        input.setText("   ");
        activity.findViewById(R.id.tv_comment_publish).performClick();
        LeafScreens.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains(activity.getString(R.string.hint_err_content)));
        assertTrue(store.findAll("UserComment").isEmpty());

        input.setText("光线真好");
        activity.findViewById(R.id.tv_comment_publish).performClick();
        RecyclerView list = activity.getListView().getRecyclerView();
        // The new comment reaches the adapter asynchronously; polling until the adapter holds one
        // row also waits for the store write.
        assertTrue(LeafScreens.waitFor(() -> activity.getPresenter().getAdapter().getCount() == 1));
        List<JSONObject> comments = store.findWhere("UserComment", "parentId", pic);
        assertEquals(1, comments.size());
        assertEquals("光线真好", comments.get(0).getString("content"));
        assertEquals(me, BmobStore.idOf(comments.get(0).get("publishUser")));
        // A sent comment clears the input field.
        assertEquals("", input.getText().toString());

        // Measure and layout bind the row views before getChildAt is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // The shown row asks for the next page; let that answer redraw the list before the like.
        LeafScreens.waitFor(() -> false, 30);
        View row = list.getChildAt(0);
        assertEquals("光线真好", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        String commentId = comments.get(0).getString("objectId");
        // A like is stored locally in DBManager and as likesCount on the UserComment row, and the
        // row's count text updates afterwards, so each is checked or polled in turn.
        row.findViewById(R.id.iv_like).performClick();
        assertTrue(LeafScreens.waitFor(() -> DBManager.getInstance(APP.getContext()).hasCommentLiked(commentId)));
        assertEquals(1, store.find("UserComment", commentId).getInt("likesCount"));
        assertTrue(LeafScreens.waitFor(() -> "1".equals(((TextView) row.findViewById(R.id.tv_like_count)).getText().toString())));

        // An unsent draft is kept for the next visit.
        input.setText("下次再写");
        // Back with text still in the input saves it under temporary_comment_data in the app
        // preferences.
        activity.onBackPressed();
        assertEquals("下次再写", CUtils.getPreferences().getString("temporary_comment_data", null));
    }

    @Test
    public void aReplyAnswersTheChosenCommentAndTheOwnOneIsDeleted() throws Exception {
        BmobStore store = BmobStore.get();
        String pic = store.insert("TuringPic", new JSONObject().put("url", "file:///pic.png")).getString("objectId");
        LeafScreens.login("13900000011");
        // A one-slot array lets the lambda record the result; null means insertComment has not
        // answered yet.
        Boolean[] sent = {null};
        // The first comment goes in directly through CommentModel as the first user; the empty
        // fourth argument makes it a top-level comment and not a reply.
        CommentModel.insertComment(1, pic, "第一句", "", "").subscribe(ok -> sent[0] = ok);
        assertTrue(LeafScreens.waitFor(() -> sent[0] != null));
        String first = store.findWhere("UserComment", "parentId", pic).get(0).getString("objectId");
        // Logging in a second phone makes the screen's user someone other than the first comment's
        // author.
        LeafScreens.login("13900000012");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("Turing_id", pic).putExtra("Turing_from", 1).putExtra("Turing_content", "file:///pic.png");
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        RecyclerView list = activity.getListView().getRecyclerView();
        assertTrue(LeafScreens.waitFor(() -> activity.getPresenter().getAdapter().getCount() == 1));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Tapping a comment row opens its action list dialog.
        list.getChildAt(0).performClick();
        chooseItem(0); // 回复
        ((EditText) activity.findViewById(R.id.et_comment_write)).setText("同感");
        activity.findViewById(R.id.tv_comment_publish).performClick();
        // The reply joins the list, so the adapter grows to two.
        assertTrue(LeafScreens.waitFor(() -> activity.getPresenter().getAdapter().getCount() == 2));
        JSONObject reply = store.findWhere("UserComment", "content", "同感").get(0);
        // The reply's targetComment pointer refers to the first comment.
        assertEquals(first, BmobStore.idOf(reply.get("targetComment")));

        // Hot order keeps the older comment first; the own reply offers "删除" as its fifth action.
        list.measure(0, 0);
        // Layout runs again so that the row added by the reply is bound before it is tapped.
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(1).performClick();
        chooseItem(4);
        assertTrue(LeafScreens.waitFor(() -> activity.getPresenter().getAdapter().getCount() == 1));
        // Deleting marks the stored row isDelete while the row stays findable, and the adapter
        // drops back to one.
        assertTrue(store.find("UserComment", reply.getString("objectId")).getBoolean("isDelete"));
    }

    /**
     * Idles so the dialog shows, lays out its list and taps the item at position so the dialog's
     * item callback runs. The caller must first tap a row, so that a MaterialDialog with a list is
     * the latest dialog.
     */
    private static void chooseItem(int position) {
        LeafScreens.idle();
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 1000, 1000);
        // findViewHolderForAdapterPosition returns null for an unbound position, so a position
        // past the laid-out items fails here with a NullPointerException.
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
        LeafScreens.idle();
    }
}
