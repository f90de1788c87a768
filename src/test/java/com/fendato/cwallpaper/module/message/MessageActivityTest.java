/*
 * Seeds two NoticeMessage rows for a logged-in user with BrowseScreens.row, then checks
 * MessageActivity's notice fragment against them. The list is read through BrowseScreens.rows and
 * item, and a tap goes through BrowseScreens.tap, which returns the intent it started. Status
 * changes are read back from BmobStore by status() and polled with LeafScreens.waitFor, since the
 * updates land some time after the click.
 */
package com.fendato.cwallpaper.module.message;

import static com.fendato.cwallpaper.module.BrowseScreens.ptr;
import static com.fendato.cwallpaper.module.BrowseScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.bmob.v3.BmobStore;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.module.BrowseScreens;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.module.detail.PicDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** My notices, newest first; a tap marks one read and opens its target; the menu clears them all. */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Reads the stored row again by objectId, so each poll sees the latest write.
     */
    private static int status(JSONObject notice) throws Exception {
        return BmobStore.get().find("NoticeMessage", notice.getString("objectId")).getInt("status");
    }

    @Test
    public void noticesOpenTheirTargetAndAreMarkedReadThenCleared() throws Exception {
        String me = LeafScreens.login("13900000002");
        JSONObject sender = row("_User", "username", "阿星");
        // Both notices start at status 101 and differ only in createdAt. The later one must be
        // listed first.
        JSONObject older = row("NoticeMessage", "content", "赞了你的图片", "targetType", 1, "targetId", "pic0000001",
                "status", 101, "sendUser", ptr("_User", sender), "receiveUser", BmobStore.pointer("_User", me),
                "createdAt", "2026-03-01 08:00:00");
        JSONObject newer = row("NoticeMessage", "content", "关注了你", "targetType", 3, "targetId", sender.getString("objectId"),
                "status", 101, "sendUser", ptr("_User", sender), "receiveUser", BmobStore.pointer("_User", me),
                "createdAt", "2026-03-02 08:00:00");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class)).setup().get();
        // The notice list is the first NoticeMessageFragment among the activity's fragments.
        Fragment notices = messages.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NoticeMessageFragment).findFirst().get();
        // Waits for the fragment's list to hold two items and returns it.
        RecyclerView list = BrowseScreens.rows(notices.getView(), 2);
        assertEquals("关注了你", ((TextView) BrowseScreens.item(list, 0).findViewById(R.id.tv_detail)).getText().toString());

        // The older notice, now at position 1, has targetType 1. It must open PicDetailActivity
        // with its targetId in the Turing_id extra and move to status 102.
        Intent intent = BrowseScreens.tap(messages, BrowseScreens.item(list, 1));
        assertEquals(PicDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("pic0000001", intent.getStringExtra("Turing_id"));
        // status() throws checked exceptions, which the lambda cannot pass on, so a failed read
        // counts as not done yet.
        assertTrue(LeafScreens.waitFor(() -> {
            try {
                return status(older) == 102;
            } catch (Exception e) {
                return false;
            }
        }));

        // The clear item is sent to the fragment, which asks for confirmation. The positive button
        // must set both notices to 103.
        notices.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear));
        LeafScreens.idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(LeafScreens.waitFor(() -> {
            try {
                return status(older) == 103 && status(newer) == 103;
            } catch (Exception e) {
                return false;
            }
        }));
    }
}
