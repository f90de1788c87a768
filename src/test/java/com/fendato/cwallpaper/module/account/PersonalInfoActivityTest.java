/*
 * Exercises the personal info screen in both of its modes under Robolectric, with each test
 * logging in a different phone number through LeafScreens before it builds the activity. An edit
 * goes through a MaterialDialog input and is checked both in the view and in the stored _User row,
 * and the own profile reports RESULT_OK on back. Another user's profile, chosen by the Turing_id
 * extra, must hide the avatar control and open no edit dialog. The permission test reuses
 * LaunchActivityTest's answer helper and expects a jump to the app's details settings.
 */
package com.fendato.cwallpaper.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.BmobUser;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.module.launch.LaunchActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Personal info, opened on the own profile (no extras, request 432) or on another user's (Turing_id). */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    @Test
    public void theOwnUsernameIsChanged() throws Exception {
        // Each test logs in its own phone number, so the user row it edits is its own.
        String me = LeafScreens.login("13900000004");
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)).setup().get();
        LeafScreens.idle();

        // Tapping the name field opens an input dialog instead of editing in place; idle lets the
        // dialog show before it is fetched.
        activity.findViewById(R.id.et_user_name).performClick();
        LeafScreens.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("星尘旅人");
        // Confirming saves the name in the background, so the field is polled instead of read at
        // once.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        EditText name = activity.findViewById(R.id.et_user_name);
        assertTrue(LeafScreens.waitFor(() -> "星尘旅人".equals(name.getText().toString())));
        // The new name must also reach the stored _User row under the logged-in objectId, not only
        // the view.
        assertEquals("星尘旅人", BmobStore.get().find("_User", me).getString("username"));
        // After a change, back reports RESULT_OK to the caller.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aStoragePermissionRefusedForGoodIsSentToTheAppSettings() throws Exception {
        LeafScreens.login("13900000006");
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)).setup().get();
        LeafScreens.idle();
        // Changing the avatar asks for storage permission first.
        activity.findViewById(R.id.tv_info_change_figure).performClick();
        // false answers the request with a refusal. The MaterialDialog shown next must start the
        // app details settings screen from its positive button.
        LaunchActivityTest.answerPermissions(activity, false);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        LeafScreens.idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void anotherUsersInfoIsShownReadOnly() throws Exception {
        // The other user is stored before login, so the logged-in user stays the current one and
        // differs from the user shown.
        String other = BmobStore.get().insert("_User", new JSONObject().put("username", "阿青").put("slogan", "看海"))
                .getString("objectId");
        LeafScreens.login("13900000005");
        // Turing_id selects the other user's profile instead of the own one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class).putExtra("Turing_id", other);
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class, intent).setup().get();
        EditText name = activity.findViewById(R.id.et_user_name);
        assertTrue(LeafScreens.waitFor(() -> "阿青".equals(name.getText().toString())));
        assertEquals("看海", ((EditText) activity.findViewById(R.id.et_slogan)).getText().toString());
        // The avatar change control is hidden on another user's profile.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_info_change_figure).getVisibility());

        // Clears earlier dialogs, so getLatestDialog returns null unless this tap opens one.
        ShadowDialog.reset();
        name.performClick();
        LeafScreens.idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
        // The current user's name still matches its stored row, so the read-only screen changed
        // nothing.
        assertEquals(BmobUser.getCurrentUser().getUsername(), BmobStore.get().find("_User", BmobStore.get().currentUserId()).getString("username"));
    }
}
