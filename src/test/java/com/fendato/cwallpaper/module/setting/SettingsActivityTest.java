/*
 * Opens SettingsActivity and checks the logout flow and the download-quality preference. After
 * logout, the test checks that the current user is cleared in both BmobUser and BmobStore. It also
 * checks that the local like and follow entries and two preference flags are reset, and that the
 * screen finishes with RESULT_OK. With nobody logged in, the logout entry must be GONE. The
 * quality list must refuse "original" and accept other values, and the test resets the shared
 * manager to "standard" afterwards.
 */
package com.fendato.cwallpaper.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.ListPreference;
import android.view.View;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.BmobUser;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.db.DBManager;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.utils.CUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen as the drawer opens it (request 896). */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Launches with an explicit Intent, then idles so work the screen posted while starting runs
     * before any test reads its views.
     */
    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        LeafScreens.idle();
        return activity;
    }

    @Test
    public void logoutClearsTheUserAndTheLocalTables() throws Exception {
        LeafScreens.login("13900000006");
        DBManager db = DBManager.getInstance(APP.getContext());
        // Seeds a liked picture, a followed user and two true flags, so each assertion after
        // logout shows a real reset rather than a value that was never set.
        db.updatePicLike("pic1", true);
        db.updateUserFollow("user1", true);
        CUtils.getPreferences().edit().putBoolean("sync_follow", true).putBoolean("is_initialized_book", true).apply();

        SettingsActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_logout).getVisibility());
        activity.findViewById(R.id.tv_logout).performClick();
        LeafScreens.idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        // Polls because the tables are cleared only after the confirm click, and not necessarily
        // before this line runs.
        assertTrue(LeafScreens.waitFor(() -> !db.hasPicLiked("pic1") && !db.hasFollowUser("user1")));
        assertNull(BmobUser.getCurrentUser());
        assertNull(BmobStore.get().currentUserId());
        // The default of true means this passes only if the key was written as false; a removed
        // key would return true and fail.
        assertFalse(CUtils.getPreferences().getBoolean("sync_follow", true));
        assertFalse(CUtils.getPreferences().getBoolean("is_initialized_book", true));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theOriginalDownloadQualityIsRefusedAndLogoutIsHiddenWhenLoggedOut() throws Exception {
        SettingsActivity activity = open();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_logout).getVisibility());
        SettingsFragment fragment = (SettingsFragment) activity.getFragmentManager()
                .findFragmentById(R.id.activity_settings_preferenceContainer);
        ListPreference quality = (ListPreference) fragment.findPreference(activity.getString(R.string.key_download_quality));

        // The list hands a picked value to the fragment, which refuses "original" and takes the others.
        assertFalse(fragment.onPreferenceChange(quality, "original"));
        assertEquals("standard", SettingsOptionManager.getInstance(activity).getDownloadQuality());
        assertTrue(fragment.onPreferenceChange(quality, "top"));
        assertEquals("top", SettingsOptionManager.getInstance(activity).getDownloadQuality());
        assertEquals(activity.getString(R.string.quality_top), quality.getSummary().toString());
        // The manager is process-wide: leave the default for the other screens' tests.
        SettingsOptionManager.getInstance(activity).setDownloadQuality("standard");
    }
}
