/*
 * Robolectric test of one automatic wallpaper tick. It caches a single picture in the local
 * database, fakes a connected Wi-Fi network, turns the sync switch on through the default
 * SharedPreferences, and then starts AutoSyncService once. The service sets the wallpaper from the
 * cache and schedules an AlarmManager tick whose PendingIntent targets AutoSyncReceiver. The test
 * then fires that receiver by hand, first with the switch on and then with it off. Native graphics
 * mode lets the PNG decode, so the wallpaper bitmap's pixels can be compared.
 */
package com.fendato.cwallpaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.fendato.cwallpaper.db.DBManager;
import com.fendato.cwallpaper.model.bean.Pic;
import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.receiver.AutoSyncReceiver;

import com.fendato.cwallpaper.GlideReset;
import com.fendato.cwallpaper.TestPictures;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Collections;

/** S1: with the switch on and Wi-Fi, each tick sets a cached picture and schedules the next tick; the alarm's receiver restarts the service, and nothing runs with the switch off. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoSyncServiceTest {

    @After
    public void dropGlide() throws Exception {
        // Runs after every test in this class, clearing the Glide state left by image loading.
        GlideReset.drop();
    }

    @Test
    public void tickSetsCachedPictureAndSchedulesNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File png = TestPictures.solid(new File(app.getCacheDir(), "green.png"), Color.GREEN);
        Pic pic = new Pic();
        pic.setPicId(9);
        pic.setUrl("file://" + png.getAbsolutePath());
        // Clearing the table first leaves the green picture as the only cached one, so the
        // wallpaper can only come out green.
        DBManager.getInstance(app).clearPics();
        DBManager.getInstance(app).savePics(Collections.singletonList(pic));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is connected and of type Wi-Fi, which the tick depends on as the class
        // comment states.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The interval value "2" must lead to a next tick 180 minutes out, as checked below.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_sync_switch", true).putString("pref_duration_list", "2").commit();

        Robolectric.buildService(AutoSyncService.class).create().startCommand(0, 1);
        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        // The wallpaper is set asynchronously, so the test polls until a system bitmap exists
        // before reading pixel (4, 4), which lies inside the solid image.
        assertTrue(LeafScreens.waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));
        assertEquals(Color.GREEN, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(4, 4));

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        // Whole minutes between the alarm's trigger time and now on the elapsed-realtime clock;
        // integer division drops any remainder.
        long inMinutes = (next.getTriggerAtMs() - SystemClock.elapsedRealtime()) / 60000;
        assertEquals(180, inMinutes);
        Intent tick = shadowOf(next.operation).getSavedIntent();
        assertEquals(AutoSyncReceiver.class.getName(), tick.getComponent().getClassName());

        // With the switch still on, the receiver starts the service again.
        new AutoSyncReceiver().onReceive(app, tick);
        assertEquals(AutoSyncService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_sync_switch", false).commit();
        // With the switch off, the same tick starts nothing, so the started-service queue is
        // empty.
        new AutoSyncReceiver().onReceive(app, tick);
        assertNull(shadowOf(app).getNextStartedService());
    }
}
