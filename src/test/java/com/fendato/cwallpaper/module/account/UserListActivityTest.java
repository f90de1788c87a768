/*
 * Checks the follower list. A stored UserSub row makes another user a follower of the logged-in
 * one; the list must show that follower, its follow button must follow back, and tapping the row
 * must open UserActivity for that user. Loading and following run in the background, so each step
 * is polled with LeafScreens.waitFor, and the RecyclerView is measured and laid out by hand before
 * its rows are read.
 */
package com.fendato.cwallpaper.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.BmobUser;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.db.DBManager;
import com.fendato.cwallpaper.model.bean.TUser;
import com.fendato.cwallpaper.module.LeafScreens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My followers, as the drawer's follower count opens them (Turing_data = the current user). */
@RunWith(RobolectricTestRunner.class)
public class UserListActivityTest {

    @Test
    public void aFollowerIsListedFollowedBackAndOpened() throws Exception {
        BmobStore store = BmobStore.get();
        String fan = store.insert("_User", new JSONObject().put("username", "小鹿")).getString("objectId");
        String me = LeafScreens.login("13900000010");
        // user points to the follower and subUser to the logged-in user, so fan follows me.
        store.insert("UserSub", new JSONObject().put("user", BmobStore.pointer("_User", fan))
                .put("subUser", BmobStore.pointer("_User", me)).put("targetType", 3));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserListActivity.class)
                .putExtra("Turing_data", BmobUser.getCurrentUser(TUser.class));
        UserListActivity activity = Robolectric.buildActivity(UserListActivity.class, intent).setup().get();
        RecyclerView list = activity.getListView().getRecyclerView();
        assertTrue(LeafScreens.waitFor(() -> activity.getPresenter().getAdapter().getCount() == 1));
        // Measuring and laying out bind the rows, so getChildAt(0) returns the first one.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("小鹿", ((TextView) row.findViewById(R.id.tv_user_name)).getText().toString());

        row.findViewById(R.id.tv_follow).performClick();
        // Following back is recorded in the local DBManager database and as a new UserSub row with
        // subUser = fan, and the button then shows the followed label.
        assertTrue(LeafScreens.waitFor(() -> DBManager.getInstance(APP.getContext()).hasFollowUser(fan)));
        assertEquals(1, store.findWhere("UserSub", "subUser", fan).size());
        assertEquals(activity.getString(R.string.action_followed), ((TextView) row.findViewById(R.id.tv_follow)).getText().toString());

        // The row passes the follower to UserActivity as a TUser in Turing_data.
        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(fan, ((TUser) opened.getSerializableExtra("Turing_data")).getObjectId());
    }
}
