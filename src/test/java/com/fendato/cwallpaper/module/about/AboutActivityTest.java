/*
 * Drives the About screen under Robolectric against BmobStore. It seeds AppVersionInfo rows,
 * builds the activity and checks the version label, then both outcomes of the update check. The
 * same activity is clicked twice: the toast outcome is checked before a newer row exists, and the
 * dialog outcome after one is added, so the second click sees both stored rows.
 */
package com.fendato.cwallpaper.module.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.module.LeafScreens;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The About screen the drawer opens shows the app's version; its button checks for updates. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void theButtonOffersANewerVersionOnlyAndTheSameVersionIsLatest() throws Exception {
        // versionCode 1 with curVersion 1.0 matches the version the label shows, so the first
        // check must report the latest version and offer nothing.
        BmobStore.get().insert("AppVersionInfo", new JSONObject()
                .put("versionCode", 1).put("curVersion", "1.0").put("details", "当前版本").put("forceUpdate", false));
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
        // Runs the posted main-looper work so the version label is filled before it is read.
        LeafScreens.idle();
        assertEquals("版本 1.0", ((TextView) activity.findViewById(R.id.tv_about_version)).getText().toString());

        activity.findViewById(R.id.btn_about).performClick();
        // The check answers asynchronously, so waitFor idles the looper up to 500 times, about 10
        // ms apart, until a toast appears.
        assertTrue(LeafScreens.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals(activity.getString(R.string.about_latest_version), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A second row with the higher versionCode 2 now exists. The next click must pick it and
        // show its curVersion and details in a dialog instead of a toast.
        BmobStore.get().insert("AppVersionInfo", new JSONObject()
                .put("versionCode", 2).put("curVersion", "1.1").put("details", "修复问题").put("forceUpdate", false));
        activity.findViewById(R.id.btn_about).performClick();
        assertTrue(LeafScreens.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.1", ((TextView) dialog.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }
}
