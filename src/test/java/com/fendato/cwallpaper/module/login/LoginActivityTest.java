/*
 * Drives phone sign-up under Robolectric. openPhoneForm() calls Utils.checkLogin from a bare
 * Activity with nobody logged in, builds LoginActivity from the intent it started for a result,
 * and switches to the phone form. The tests fill the TextInputLayout fields, click, idle the main
 * looper, and poll BmobStore until SMS codes, users and story books appear. One test walks a
 * refused code, a resent code, the username dialog and RESULT_OK; the other checks that an empty
 * phone number is stopped before anything is stored.
 */
package com.fendato.cwallpaper.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.fendato.cwallpaper.module.LeafScreens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.bmob.v3.BmobStore;

/** Phone number and SMS code sign-up from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String PHONE = "13812345678";

    /**
     * The form fields are TextInputLayouts, so the EditText inside the one with the given id is
     * returned.
     */
    private static EditText field(Activity activity, int id) {
        return ((TextInputLayout) activity.findViewById(id)).getEditText();
    }

    /**
     * Returns the first showing dialog that contains the username field, or null if there is none.
     * The shown list keeps dismissed dialogs too, hence the isShowing check.
     */
    private static Dialog nameDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.et_user_name) != null) return dialog;
        }
        return null;
    }

    private static LoginActivity openPhoneForm() {
        // A screen gated by login opens this one for a result.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // With no current user, checkLogin returns false and starts LoginActivity for a result.
        // That intent is reused so the result code can be read at the end.
        assertFalse(Utils.checkLogin(caller));
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // tv_login switches the screen to the phone and code form that both tests fill.
        activity.findViewById(R.id.tv_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void smsCodeSignsUpNewUserAndReturnsOk() throws Exception {
        LoginActivity activity = openPhoneForm();
        field(activity, R.id.et_user_phone).setText(PHONE);
        activity.findViewById(R.id.tv_code_get).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Polls until at least one SMS code is stored for the phone number.
        assertTrue(waitFor(() -> !BmobStore.get().smsCodes(PHONE).isEmpty()));
        // A wrong code is refused; the code can be asked for again and the right one still goes through.
        field(activity, R.id.et_code).setText("000000");
        activity.findViewById(R.id.tv_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // String.valueOf turns a missing toast into "null" instead of throwing. endsWith lets text
        // precede the hint in the toast.
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(activity.getString(R.string.hint_verify_failed))));
        // After a failed check the get-code button must be usable again, so a new code can be
        // requested.
        assertTrue(activity.findViewById(R.id.tv_code_get).isEnabled());
        List<JSONObject> codes = BmobStore.get().smsCodes(PHONE);
        // The last entry of smsCodes is typed, so the code from the latest request is the one that
        // must pass.
        field(activity, R.id.et_code).setText(codes.get(codes.size() - 1).getString("code"));
        activity.findViewById(R.id.tv_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A new user (updatedAt null) is asked for a username first.
        assertTrue(waitFor(() -> nameDialog() != null));
        Dialog dialog = nameDialog();
        ((TextInputLayout) dialog.findViewById(R.id.et_user_name)).getEditText().setText("星尘旅人");
        dialog.findViewById(R.id.cv_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming the name must finish the screen with RESULT_OK for the caller.
        assertTrue(waitFor(activity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<JSONObject> users = BmobStore.get().findWhere(BmobStore.USER_TABLE, "mobilePhoneNumber", PHONE);
        assertEquals(1, users.size());
        assertEquals("星尘旅人", users.get(0).getString("username"));
        // The newly signed-up user must also be the store's current user.
        assertEquals(users.get(0).getString("objectId"), BmobStore.get().currentUserId());
        // The default story book is made for the new user after login.
        String userId = users.get(0).getString("objectId");
        assertTrue(waitFor(() -> !BmobStore.get().findWhere("StoryBook", "publishUser", userId).isEmpty()));
    }

    @Test
    public void emptyPhoneNumberIsRefused() throws Exception {
        LoginActivity activity = openPhoneForm();
        activity.findViewById(R.id.tv_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An empty number only toasts the phone error. No user row is written, the activity stays
        // open, and no loadingDialog fragment is added.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(activity.getString(R.string.hint_err_phone_num)));
        assertTrue(BmobStore.get().findAll(BmobStore.USER_TABLE).isEmpty());
        assertFalse(activity.isFinishing());
        assertEquals(null, activity.getFragmentManager().findFragmentByTag("loadingDialog"));
    }
}
