/*
 * Checks CommentModel.fetchComments against comment rows written straight into the backend store,
 * across its three orders and commentId cursors. The local comment() helper inserts a row under
 * picture "pic1" and then writes the reply pointer and delete flag with a second update. The ids()
 * helper reduces each result to its commentId list so that the order can be compared as text. The
 * assertions rely on the five "pic1" comments taking commentIds 1 to 5 in the order they are
 * inserted.
 */
package com.fendato.cwallpaper.model;

import static com.fendato.cwallpaper.model.ModelTesting.await;
import static com.fendato.cwallpaper.model.ModelTesting.ptr;
import static com.fendato.cwallpaper.model.ModelTesting.row;
import static org.junit.Assert.assertEquals;

import com.fendato.cwallpaper.model.bean.UserComment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommentModelTest {

    @Test
    public void threeOrdersAndCommentIdCursorsLeaveOutDeletedCommentsAndIncludeTheRepliedComment() throws Exception {
        JSONObject a = row("_User", "username", "阿A");
        JSONObject b = row("_User", "username", "阿B");
        JSONObject c1 = comment(a, 3, "10:00:00", null, false);
        JSONObject c2 = comment(b, 9, "10:01:00", c1, false);
        // Comment 3 has the highest likes among its peers but is marked deleted, so every expected
        // list below skips id 3.
        comment(a, 9, "10:02:00", null, true);
        comment(a, 0, "10:03:00", null, false);
        comment(b, 9, "10:00:30", null, false);
        // With 50 likes, this row would head the likes order if the parentId filter were missing,
        // because it belongs to a different picture.
        row("UserComment", "parentId", "other", "likesCount", 50, "publishUser", ptr(a, "_User"));

        // Order 0 without a cursor lists by likes, highest first: 9, 9, 3, 0. The tie at 9 puts 5
        // ahead of 2.
        assertEquals("[5, 2, 1, 4]", ids(await(CommentModel.fetchComments("pic1", false, 0, null, 0))));
        // With order 1 and cursor 4, the result is ids below 4, newest first. That gives 3 and
        // then 2 and 1, minus the deleted 3.
        assertEquals("[2, 1]", ids(await(CommentModel.fetchComments("pic1", true, 1, 4, 0))));
        // With order 2 and cursor 1, the result is ids above 1, ascending. That gives 2, 3, 4, 5
        // with 3 left out.
        assertEquals("[2, 4, 5]", ids(await(CommentModel.fetchComments("pic1", true, 2, 1, 0))));

        // Cursor 3 in order 1 starts at id 2, which is c2, the reply to c1.
        UserComment reply = await(CommentModel.fetchComments("pic1", true, 1, 3, 0)).get(0);
        assertEquals(c2.getString("objectId"), reply.getObjectId());
        assertEquals("阿B", reply.getPublishUser().getUsername());
        // The replied comment comes back with its own publisher filled in, not just as a bare
        // pointer.
        assertEquals("阿A", reply.getTargetComment().getPublishUser().getUsername());
    }

    private static JSONObject comment(JSONObject user, int likes, String time, JSONObject target, boolean deleted) throws Exception {
        JSONObject c = row("UserComment", "parentId", "pic1", "content", "评论", "likesCount", likes,
                "createdAt", "2026-01-01 " + time, "publishUser", ptr(user, "_User"));
        // The target pointer and delete flag are set only after the row has been inserted. The
        // update call below is what stores them.
        if (target != null) c.put("targetComment", ptr(target, "UserComment"));
        if (deleted) c.put("isDelete", true);
        // The whole row, including its objectId, is written back under its own id.
        cn.bmob.v3.BmobStore.get().update("UserComment", c.getString("objectId"), c);
        return c;
    }

    /**
     * Reduces each comment to its commentId, so "[5, 2, 1, 4]" compares both membership and order.
     */
    private static String ids(List<UserComment> comments) {
        List<Integer> ids = new ArrayList<>();
        for (UserComment c : comments) ids.add(c.getCommentId());
        return ids.toString();
    }
}
