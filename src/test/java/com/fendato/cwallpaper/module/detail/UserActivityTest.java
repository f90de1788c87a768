/*
 * Drives the account screens under Robolectric against the in-memory BmobStore. Each test logs in
 * a phone number, opens UserActivity or SubListActivity with a TUser built from a stored row,
 * clicks views, and then polls with LeafScreens.waitFor until the effects appear. Following and
 * unfollowing are checked in both the local DBManager follow flag and the remote UserSub rows,
 * because the screens write to both. Background shots are checked in the _User row and on disk.
 * The @After hook empties FileProvider's static root cache so that roots resolved in one test do
 * not carry into the next.
 */
package com.fendato.cwallpaper.module.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.BmobUser;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.db.DBManager;
import com.fendato.cwallpaper.model.SqlModel;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.module.account.SubListActivity;
import com.fendato.cwallpaper.module.account.SubUserFragment;
import com.fendato.cwallpaper.module.account.SubUserPresenter;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.utils.ImageUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A user's profile as an avatar opens it, and my following list from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {

    /** FileProvider keeps the folders of the first app that asks (the camera file below); later tests get their own. */
    @After
    public void dropFileProviderRoots() throws Exception {
        // sCache is a private static field, so it is reached by reflection and read with
        // get(null). Clearing the map makes the provider resolve its paths afresh the next time it
        // is used.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void aVisitorFollowsTheUserFromTheProfile() throws Exception {
        // login returns the new user's objectId. It is used below to build the pointer that the
        // UserSub row must carry.
        String me = LeafScreens.login("13900000041");
        JSONObject row = DetailScreens.user("邻居");
        // Converts the stored row into the TUser bean that the profile screen receives in its
        // intent.
        TUser user = DetailScreens.bean("_User", row, "", TUser.class);
        UserActivity activity = DetailScreens.open(UserActivity.class, user);
        // Lets the profile finish loading before the name label is read.
        DetailScreens.settle();
        assertEquals("邻居", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());

        // One click must both set the local follow flag and write a remote UserSub row. The first
        // is awaited, then the second is read directly.
        activity.findViewById(R.id.tv_follow).performClick();
        DBManager db = DBManager.getInstance(activity);
        assertTrue(LeafScreens.waitFor(() -> db.hasFollowUser(user.getObjectId())));
        // Exactly one row must exist for this user, so a click that wrote twice would fail here.
        // Its subUser pointer must name the profile's user.
        List<JSONObject> subs = BmobStore.get().findWhere("UserSub", "user", BmobStore.pointer("_User", me));
        assertEquals(1, subs.size());
        assertEquals(user.getObjectId(), BmobStore.idOf(subs.get(0).get("subUser")));
    }

    /** The owner shoots a background twice; the new one is stored and kept, the one before is deleted. */
    @Test
    public void theOwnersNewBackgroundIsKeptAndTheOldOneDeleted() throws Exception {
        String me = LeafScreens.login("13900000043");
        // Opens the profile of the logged-in user themselves, using the current user bean.
        UserActivity activity = DetailScreens.open(UserActivity.class, BmobUser.getCurrentUser(TUser.class));
        // Seeded so that urls.get(i) is the URL stored before shot i. After the loop the list has
        // three entries, and the two stored URLs sit at indexes 1 and 2.
        List<String> urls = new ArrayList<>(Collections.singletonList(""));
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.iv_background).performClick();
            // The click starts a camera intent. The test writes three bytes into ImageUtils' temp
            // file and returns RESULT_OK with no data, so the picture comes from that file.
            Intent camera = shadowOf(activity).getNextStartedActivity();
            Files.write(ImageUtils.getTempFile().toPath(), new byte[]{1, 2, 3});
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
            // Copied into a local so the lambda can capture it. The wait ends once the stored
            // backgroundUrl differs from the previous value.
            String before = urls.get(i);
            assertTrue(LeafScreens.waitFor(() -> !BmobStore.get().find("_User", me).optString("backgroundUrl").equals(before)));
            urls.add(BmobStore.get().find("_User", me).optString("backgroundUrl"));
        }
        // Each stored URL is a file URI, so URI.create followed by new File gives its path on
        // disk. The first file must disappear after the second upload, and the second must remain.
        File first = new File(URI.create(urls.get(1))), second = new File(URI.create(urls.get(2)));
        assertTrue(LeafScreens.waitFor(() -> !first.exists()));
        assertTrue(second.exists());
    }

    @Test
    public void aFollowedUserIsListedAndUnfollowed() throws Exception {
        String me = LeafScreens.login("13900000042");
        JSONObject other = DetailScreens.user("旧友");
        // A UserSub row is inserted by hand, with targetType 3 and with both targetId and subUser
        // naming the other user. The local flag is then set to match, so both stores start out
        // agreeing on one follow.
        BmobStore.get().insert("UserSub", new JSONObject().put("user", BmobStore.pointer("_User", me))
                .put("targetType", 3).put("targetId", other.getString("objectId"))
                .put("subUser", DetailScreens.pointer(other, "_User")));
        SqlModel.setUserFollow(org.robolectric.RuntimeEnvironment.getApplication(), other.getString("objectId"), true);
        // The list is opened for the logged-in user's own bean, rebuilt from the stored row.
        TUser self = DetailScreens.bean("_User", BmobStore.get().find("_User", me), "", TUser.class);
        SubListActivity activity = DetailScreens.open(SubListActivity.class, self);
        DBManager db = DBManager.getInstance(activity);
        // tv_follow is checked first because the row's views only exist once the list has bound
        // its item.
        assertTrue(LeafScreens.waitFor(() -> activity.findViewById(R.id.tv_follow) != null
                && ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString().equals("旧友")));
        DetailScreens.settle();
        assertTrue(db.hasFollowUser(other.getString("objectId")));
        // Scrolling past the last follow loads no row a second time.
        SubUserPresenter list = ((SubUserFragment) activity.getSupportFragmentManager().getFragments().get(0)).getPresenter();
        list.onLoadMore();
        // The short wait must time out with the adapter still holding one row. A row loaded a
        // second time would end the wait early and fail the assert.
        assertFalse(LeafScreens.waitFor(() -> list.getAdapter().getCount() != 1, 50));

        // The same button now unfollows. The local flag and every UserSub row must both be gone.
        activity.findViewById(R.id.tv_follow).performClick();
        assertTrue(LeafScreens.waitFor(() -> !db.hasFollowUser(other.optString("objectId"))));
        assertTrue(BmobStore.get().findAll("UserSub").isEmpty());
    }
}
