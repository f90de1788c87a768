/*
 * Runs the launch flow under Robolectric. launch() starts LaunchActivity from the package's launch
 * intent and advances the main looper past the logo animation, and answerPermissions() plays the
 * system permission dialog back into the activity. The tests then follow the started intents to
 * TutorialActivity or MainActivity. The isFistTime preference chooses the route: when it is unset,
 * activation leads to the tutorial, which sets it; when it is true, activation goes straight to
 * the main screen. Robolectric records started activities in a queue, so each
 * getNextStartedActivity call consumes one entry and the order of calls matters.
 */
package com.fendato.cwallpaper.module.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.module.main.MainActivity;
import com.fendato.cwallpaper.utils.CUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** From the launcher as a user goes: logo, activate, permissions, tutorial on the first run, main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    /** Starts the manifest's launcher activity and lets the logo animation run until the activate button is live. */
    static LaunchActivity launch() {
        // Resolving the package's launch intent checks that the manifest really names
        // LaunchActivity as the launcher, instead of building the intent directly.
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LaunchActivity.class.getName(), intent.getComponent().getClassName());
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // the button is enabled once the logo animation starts filling the logo
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.findViewById(R.id.activate_button).isEnabled());
        return activity;
    }

    /** Answers the permission request the activity made, as the system's dialog would. */
    public static void answerPermissions(Activity activity, boolean granted) {
        // A requestPermissions call is recorded as a started-for-result intent with
        // ACTION_REQUEST_PERMISSIONS. The copy in the plain started list is popped as well, or a
        // later getNextStartedActivity would return it instead of the real next screen.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity(); // the same request, from the list of all started activities
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.intent.getAction());
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every requested permission gets the same answer. On a grant the shadow application is
        // also granted them, so later permission checks agree with the result.
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (granted) shadowOf(activity.getApplication()).grantPermissions(names);
        Intent data = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // The reply is routed back to the activity under the original request intent, and idle
        // runs whatever the activity posts in response.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theFirstRunGoesThroughTheTutorialToTheMainScreen() {
        LaunchActivity launch = launch();
        launch.findViewById(R.id.activate_button).performClick();
        // Granting everything while isFistTime is unset must lead to the tutorial, not the main
        // screen.
        answerPermissions(launch, true);

        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), next.getComponent().getClassName());
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, next).setup().get();
        // Idling lets the tutorial bind its first page before the title is compared with the first
        // tutorial_title entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tutorial.getResources().getStringArray(R.array.tutorial_title)[0],
                ((TextView) tutorial.findViewById(R.id.tv_guide_title)).getText().toString());

        // The card click ends the tutorial. It must store isFistTime as true, start MainActivity
        // and finish itself.
        tutorial.findViewById(R.id.cv_tutorial).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CUtils.getPreferences().getBoolean("isFistTime", false));
        assertEquals(MainActivity.class.getName(), shadowOf(tutorial).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tutorial.isFinishing());
    }

    @Test
    public void theNextRunGoesToTheMainScreenAndADenialAsksAgain() {
        // With isFistTime already true, a granted activation would skip the tutorial. Here a
        // denial is tried first.
        CUtils.getPreferences().edit().putBoolean("isFistTime", true).apply();
        LaunchActivity launch = launch();
        launch.findViewById(R.id.activate_button).performClick();
        answerPermissions(launch, false);
        // A denial starts no screen and shows a MaterialDialog instead.
        assertNull(shadowOf(launch).getNextStartedActivity());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);

        // While the system can still ask, the dialog's button asks again.
        shadowOf(launch.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        // With the rationale answer true, the positive button requests again, so answerPermissions
        // finds a fresh request to deny.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answerPermissions(launch, false);

        // Refused for good, the button opens the app's settings, and activating again after allowing them there goes on.
        shadowOf(launch.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, false);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the rationale answer false, the button starts the application details settings
        // screen rather than another request.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(launch).getNextStartedActivity().getAction());
        // Granting both permissions on the shadow plays the user allowing them in settings. The
        // next activation then passes without a new request and must reach MainActivity and
        // finish.
        shadowOf(launch.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch.findViewById(R.id.activate_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(launch).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }
}
