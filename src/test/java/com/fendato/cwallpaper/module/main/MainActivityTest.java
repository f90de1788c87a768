/*
 * Checks MainActivity's drawer, header, toolbar, update dialog and back handling under
 * Robolectric, against BmobStore rows inserted by each test. start() builds the activity from a
 * plain intent and idles. tapItem() clicks a drawer row by adapter position, and next() pops the
 * next started activity's class name. shown() finds a fragment by the tag of its simple class name
 * and returns it only while it is visible. The drawer positions relied on are: 1 to 4 for the
 * personal lists, 6 for downloads, 7 for the theme, 8 for settings and 9 for about. The @After
 * hook puts back the light theme and resets FileProvider, so that one test's theme switch or
 * provider roots do not reach the next.
 */
package com.fendato.cwallpaper.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.app.Activity.RESULT_OK;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.BmobUser;

import com.fendato.cwallpaper.FileProviderReset;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.module.about.AboutActivity;
import com.fendato.cwallpaper.module.account.SubListActivity;
import com.fendato.cwallpaper.module.account.UserActivity;
import com.fendato.cwallpaper.module.account.UserListActivity;
import com.fendato.cwallpaper.module.album.MyAlbumFragment;
import com.fendato.cwallpaper.module.collection.CollectionFragment;
import com.fendato.cwallpaper.module.common.DownloadManagerActivity;
import com.fendato.cwallpaper.module.common.RestartActivity;
import com.fendato.cwallpaper.module.login.LoginActivity;
import com.fendato.cwallpaper.module.message.MessageActivity;
import com.fendato.cwallpaper.module.recommend.RecommendFragment;
import com.fendato.cwallpaper.module.search.SearchActivity;
import com.fendato.cwallpaper.module.setting.SettingsActivity;
import com.fendato.cwallpaper.module.story.MyBookFragment;
import com.fendato.cwallpaper.module.subscribe.SubscribeFragment;
import com.fendato.cwallpaper.utils.ui.ThemeManager;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The main screen as the launcher and the tutorial open it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class))
                .setup().get();
        LeafScreens.idle();
        return activity;
    }

    private static void tapItem(MainActivity activity, int position) {
        // findViewHolderForAdapterPosition only returns rows that have been laid out. A position
        // scrolled off screen would give null and throw here.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list_nav_main);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        LeafScreens.idle();
    }

    private static String next(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Gives null when nothing was started, so a caller can assert that no screen opened.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static Fragment shown(MainActivity activity, Class<?> type) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        // A fragment that exists but is not visible also gives null. This tells the front list
        // apart from fragments the manager merely holds.
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    @After
    public void lightThemeAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Undoes the dark theme that the theme test stores, then resets FileProvider's roots.
        ThemeManager.getInstance(context).setLightTheme(context, true);
        FileProviderReset.drop();
    }

    @Test
    public void loggedOutThePersonalItemsAskForLoginAndTheOthersOpenTheirScreens() {
        MainActivity activity = start();
        // Logged out, the recommend list is the front fragment and the header shows the login
        // hint.
        assertNotNull(shown(activity, RecommendFragment.class));
        assertEquals(activity.getString(R.string.hint_login),
                ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        // Each personal item, including downloads at 6, opens LoginActivity. The recommend list
        // must still be in front afterwards.
        for (int position : new int[] {1, 2, 3, 4, 6}) {
            tapItem(activity, position);
            assertEquals(LoginActivity.class.getName(), next(activity));
        }
        assertNotNull(shown(activity, RecommendFragment.class));
        // Settings and about open without a login.
        tapItem(activity, 8);
        assertEquals(SettingsActivity.class.getName(), next(activity));
        tapItem(activity, 9);
        assertEquals(AboutActivity.class.getName(), next(activity));
        activity.findViewById(R.id.tv_user_name).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity));
    }

    @Test
    public void loggedInTheHeaderBadgeAndItemsOpenTheirScreensAndBackReturnsHome() throws Exception {
        String me = LeafScreens.login("13900000021");
        // One notice with status 101 and one UserSub row with this user as subUser are seeded
        // before start, so the badge and follower count have something to load.
        BmobStore.get().insert("NoticeMessage", new JSONObject().put("receiveUser", BmobStore.pointer("_User", me))
                .put("status", 101));
        JSONObject fan = BmobStore.get().insert("_User", new JSONObject().put("username", "粉丝"));
        BmobStore.get().insert("UserSub", new JSONObject().put("user", BmobStore.pointer("_User", fan.getString("objectId")))
                .put("subUser", BmobStore.pointer("_User", me)).put("targetType", 3));
        MainActivity activity = start();
        assertEquals(BmobUser.getCurrentUser().getUsername(),
                ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        // Selects the toolbar's home item, then polls the follower count until it shows the single
        // seeded follower.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        TextView followers = (TextView) activity.findViewById(R.id.tv_follower_count);
        assertTrue(LeafScreens.waitFor(() -> "1".equals(followers.getText().toString())));
        // Followers, follows and the avatar each open their own screen.
        activity.findViewById(R.id.follower_layout).performClick();
        assertEquals(UserListActivity.class.getName(), next(activity));
        activity.findViewById(R.id.follow_layout).performClick();
        assertEquals(SubListActivity.class.getName(), next(activity));
        activity.findViewById(R.id.iv_user_image).performClick();
        assertEquals(UserActivity.class.getName(), next(activity));
        activity.onBackPressed();
        // After back, a second of fake time passes before the toolbar's message action is read.
        // Its second child must become visible, given the seeded notice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        ViewGroup message = (ViewGroup) toolbar.getMenu().findItem(R.id.action_message).getActionView();
        assertTrue(LeafScreens.waitFor(() -> message.getChildAt(1).getVisibility() == View.VISIBLE));
        message.performClick();
        assertEquals(MessageActivity.class.getName(), next(activity));

        // Logged in, positions 1 to 4 show these fragments in order, and each one replaces the
        // recommend list.
        Class<?>[] screens = {SubscribeFragment.class, MyAlbumFragment.class, MyBookFragment.class, CollectionFragment.class};
        for (int i = 0; i < screens.length; i++) {
            tapItem(activity, i + 1);
            assertNotNull(screens[i].getSimpleName(), shown(activity, screens[i]));
            assertNull(shown(activity, RecommendFragment.class));
        }
        tapItem(activity, 6);
        assertEquals(DownloadManagerActivity.class.getName(), next(activity));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        assertEquals(SearchActivity.class.getName(), next(activity));

        // Back from a personal list returns to the recommend list. A further back on the home list
        // must not finish the activity.
        activity.onBackPressed();
        LeafScreens.idle();
        assertNotNull(shown(activity, RecommendFragment.class));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // Logging out in the settings (request 896) drops each personal list, so the next user's are loaded anew.
        tapItem(activity, 8);
        // Settings is started for a result. Handing it RESULT_OK must remove every personal
        // fragment from the manager, not just hide it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, RESULT_OK, null);
        LeafScreens.idle();
        for (Class<?> screen : screens) {
            assertNull(screen.getSimpleName(), activity.getSupportFragmentManager().findFragmentByTag(screen.getSimpleName()));
        }
    }

    @Test
    public void switchingTheThemeRestartsTheAppInTheOtherTheme() {
        MainActivity activity = start();
        // Position 7 starts RestartActivity and finishes the current main screen.
        tapItem(activity, 7);
        assertEquals(RestartActivity.class.getName(), next(activity));
        assertTrue(activity.isFinishing());

        RestartActivity restart = Robolectric.buildActivity(RestartActivity.class,
                new Intent(activity, RestartActivity.class)).setup().get();
        // RestartActivity must relaunch MainActivity with FLAG_ACTIVITY_CLEAR_TASK, so no screen
        // built in the old theme stays in the task.
        Intent main = shadowOf(restart).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        MainActivity again = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        LeafScreens.idle();
        TypedValue title = new TypedValue();
        // resolveAttribute with resolveRefs true yields the resource id behind title_color.
        // Getting the dark title colour shows that the theme flipped.
        again.getTheme().resolveAttribute(R.attr.title_color, title, true);
        assertEquals(R.color.colorTextTitle_dark, title.resourceId);
    }

    @Test
    public void anUpdateIsOfferedForANewerVersionOnly() throws Exception {
        // A versionCode of 1 is not newer than the installed build, so the short wait must time
        // out with no dialog. After versionCode 2 is added, the dialog appears and shows
        // curVersion.
        BmobStore.get().insert("AppVersionInfo", new JSONObject().put("versionCode", 1).put("curVersion", "1.0")
                .put("details", "首个版本").put("forceUpdate", false));
        start();
        assertFalse(LeafScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null));

        BmobStore.get().insert("AppVersionInfo", new JSONObject().put("versionCode", 2).put("curVersion", "1.1")
                .put("details", "新的壁纸分类").put("forceUpdate", false));
        start();
        assertTrue(LeafScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.tv_app_version)).getText().toString());

        // A logged-in user is offered it as well.
        LeafScreens.login("13900000022");
        // reset clears the earlier dialog, so the wait only sees what this start shows. Checking
        // for tv_app_version tells the update dialog apart from any other dialog.
        ShadowDialog.reset();
        start();
        assertTrue(LeafScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_app_version) != null));
    }

    @Test
    public void anAcceptedUpdateIsDownloadedAndItsNotificationInstallsIt() throws Exception {
        // The update's url points at a local file written here, so the download reads that file
        // instead of the network.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "new.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        BmobStore.get().insert("AppVersionInfo", new JSONObject().put("versionCode", 2).put("curVersion", "1.1")
                .put("details", "新的壁纸分类").put("forceUpdate", false).put("url", "file://" + apk.getAbsolutePath()));
        // Prepares FileProvider before the activity first asks it for a URI.
        FileProviderReset.toDownloadFolder();
        MainActivity activity = start();
        assertTrue(LeafScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        // tv_install accepts the update. Notification 1010 must then carry a content intent that
        // installs through a content URI with a read grant.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_install).performClick();

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(LeafScreens.waitFor(() -> shadowOf(manager).getNotification(1010).contentIntent != null));
        Intent install = shadowOf(shadowOf(manager).getNotification(1010).contentIntent).getSavedIntent();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
