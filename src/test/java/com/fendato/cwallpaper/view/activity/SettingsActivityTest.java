/*
 * Robolectric tests of the preference-header SettingsActivity. Both tests drive its lists through
 * tap, which lays a ListView out and clicks a row. The first enables the sync switch and runs the
 * AutoSyncService that the switch starts, to check the alarm interval. The second waits for the
 * backend pictures to be cached, installs the quick-change shortcut, and follows its intent
 * through QuickChangeActivity and QuickChangeService to a wallpaper.
 */
package com.fendato.cwallpaper.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.ListView;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.GlideReset;
import com.fendato.cwallpaper.TestPictures;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.service.AutoSyncService;
import com.fendato.cwallpaper.service.QuickChangeService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

/**
 * O7 + S1: the older settings' switch starts the automatic wallpaper rotation, its next tick after the chosen interval.
 * O7 + O10 + S2: opening them caches the backend's pictures locally; their shortcut sets one of them as wallpaper.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsActivityTest {

    @After
    public void dropGlide() throws Exception {
        GlideReset.drop();
    }

    /** Taps the row at the position in a list of the screen, as a user does. */
    static void tap(ListView list, int position) {
        // Layout creates the row views; getChildAt indexes visible children, so the position
        // matches only while the rows fit within the 1920-pixel height starting from the top.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        // Lets the click's posted work run before the caller checks the results.
        LeafScreens.idle();
    }

    @Test
    public void switchStartsRotation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The interval value "3" must give a next tick 360 minutes away.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_duration_list", "3").commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        LeafScreens.idle();
        // Header row 0 opens the sync fragment, which is the first fragment in the fragment
        // manager.
        tap(settings.getListView(), 0);
        SettingsActivity.SyncPreferenceFragment sync = (SettingsActivity.SyncPreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        // Row 0 of that fragment's list is the sync switch, and tapping it starts the service.
        tap((ListView) sync.getView().findViewById(android.R.id.list), 0);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AutoSyncService.class.getName(), started.getComponent().getClassName());
        // Running the service with the started intent is what schedules the alarm read below.
        Robolectric.buildService(AutoSyncService.class, started).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(360, (next.getTriggerAtMs() - SystemClock.elapsedRealtime()) / 60000);
    }

    @Test
    public void shortcutSetsWallpaperFromCachedPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File png = TestPictures.solid(new File(app.getCacheDir(), "red.png"), Color.RED);
        BmobStore.get().insert("Pic", new JSONObject().put("picId", 1).put("url", "file://" + png.getAbsolutePath())
                .put("classId", 3).put("downloadCount", 0));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The hasContent flag is set once the backend pictures are cached locally, and this must
        // happen before the shortcut can set one of them.
        assertTrue(LeafScreens.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("hasContent", false)));
        // Header row 3 installs the shortcut, which is sent as the first broadcast.
        tap(settings.getListView(), 3);
        Intent shortcut = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("一键换壁纸", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(QuickChangeActivity.class.getName(), open.getComponent().getClassName());

        // Launching the shortcut's target starts QuickChangeService, which the test then runs
        // itself.
        Robolectric.buildActivity(QuickChangeActivity.class, open).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(QuickChangeService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(QuickChangeService.class, started).create().startCommand(0, 1);
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        // The seeded red picture becomes the wallpaper.
        assertTrue(LeafScreens.waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));
        assertEquals(Color.RED, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(4, 4));
    }
}
