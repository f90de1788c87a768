/*
 * Builds a small comment thread on one picture through CommentModel: a first comment, an unrelated
 * one, and a reply to the first by a second user. The talk list opened for the reply must show
 * exactly two rows, the answered comment and the reply, with the reply carrying the first
 * commenter's name. The private helpers post a comment and wait for it, and they look up a comment
 * id or its author's name by reading UserComment and _User rows back from BmobStore.
 */
package com.fendato.cwallpaper.module.comment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.CommentModel;
import com.fendato.cwallpaper.module.LeafScreens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The talk thread of a reply, as a comment message opens it (Turing_id = the comment). */
@RunWith(RobolectricTestRunner.class)
public class TalkListActivityTest {

    @Test
    public void theThreadOfAReplyShowsTheCommentItAnswersAndNotTheOthers() throws Exception {
        BmobStore store = BmobStore.get();
        String pic = store.insert("TuringPic", new JSONObject().put("url", "file:///pic.png")).getString("objectId");
        LeafScreens.login("13900000008");
        post(pic, "第一句", "");
        // An unrelated comment on the same picture, which the thread must leave out.
        post(pic, "无关的话", "");
        String first = id(store, "第一句");
        LeafScreens.login("13900000009");
        // The fourth argument, the first comment's objectId, makes this a reply to it.
        post(pic, "回第一句", first);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TalkListActivity.class)
                .putExtra("Turing_id", id(store, "回第一句"));
        TalkListActivity activity = Robolectric.buildActivity(TalkListActivity.class, intent).setup().get();
        RecyclerView list = activity.getListView().getRecyclerView();
        // Two rows are the reply and the comment it answers; the unrelated comment would make
        // three.
        assertTrue(LeafScreens.waitFor(() -> activity.getPresenter().getAdapter().getCount() == 2));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> shown = new ArrayList<>();
        // Only children that have a tv_content view are collected, so rows of another layout are
        // skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.tv_content);
            if (content != null) shown.add(content.getText().toString());
        }
        // The reply shows a 回复@ prefix, the answered author's username and a full-width colon
        // before its text; the collected texts serve as the failure message.
        assertTrue(shown.toString(), shown.contains("第一句") && shown.contains("回复@" + name(store, first) + "：回第一句"));
    }

    /**
     * Blocks until insertComment's callback has set done, or fails after about 5 s, so the next
     * lookup sees the stored row.
     */
    private static void post(String pic, String text, String target) throws Exception {
        Boolean[] done = {null};
        CommentModel.insertComment(1, pic, text, target, "").subscribe(ok -> done[0] = ok);
        assertTrue(LeafScreens.waitFor(() -> done[0] != null));
    }

    /**
     * Takes the first UserComment whose content matches, so every comment in the test needs a
     * distinct text.
     */
    private static String id(BmobStore store, String content) throws Exception {
        return store.findWhere("UserComment", "content", content).get(0).getString("objectId");
    }

    /**
     * Follows the comment's publishUser pointer to the author's _User row.
     */
    private static String name(BmobStore store, String commentId) throws Exception {
        String user = BmobStore.idOf(store.find("UserComment", commentId).get("publishUser"));
        return store.find("_User", user).getString("username");
    }
}
