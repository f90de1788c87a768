/*
 * Opens the settings screen, follows its cache item to CacheSettingsActivity, and checks that
 * screen's size readout, its cache-limit dialog and the clearing of Glide's disk cache. Before the
 * cache screen opens, a 2048-byte file is written into Glide's default cache folder under the
 * external cache dir. After the clear dialog is confirmed, the file must be gone and the label
 * must read 0B.
 */
package com.fendato.cwallpaper.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.module.LeafScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Cache settings, opened from the settings list's cache item. */
@RunWith(RobolectricTestRunner.class)
public class CacheSettingsActivityTest {

    @Test
    public void theLimitIsSetAndThePictureCacheIsCleared() throws Exception {
        // Glide and its disk cache are one per test JVM: a screen of an earlier test would keep the cache in that
        // test's folder
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // Setting the static wrapper field to null drops the held DiskLruCacheWrapper, so the next
        // one is built for this test's cache folder. Both private members are reached through
        // reflection.
        java.lang.reflect.Field wrapper = com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager()
                .findFragmentById(R.id.activity_settings_preferenceContainer);
        // Calls the preference click handler directly with the cache preference instead of tapping
        // the list row. The Intent it starts is then reused to launch the cache screen.
        fragment.onPreferenceClick(fragment.findPreference(settings.getString(R.string.key_cache_set)));
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(CacheSettingsActivity.class.getName(), opened.getComponent().getClassName());

        File cacheDir = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        cacheDir.mkdirs();
        // 2048 bytes divided by 1024 is 2 KB, which the size label must show as "2.00KB".
        File cached = new File(cacheDir, "picture.0");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        CacheSettingsActivity activity = Robolectric.buildActivity(CacheSettingsActivity.class, opened).setup().get();
        TextView size = activity.findViewById(R.id.tv_picture_cache_size);
        assertEquals("2.00KB", size.getText().toString());

        activity.findViewById(R.id.layout_cache).performClick();
        LeafScreens.idle();
        MaterialDialog input = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The limit dialog takes a typed number. Confirming "100" must set the label to "100M" and
        // store a limit of 100.0 in SettingsOptionManager.
        input.getInputEditText().setText("100");
        input.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("100M", ((TextView) activity.findViewById(R.id.tv_cache_size)).getText().toString());
        assertEquals(100.0, SettingsOptionManager.getInstance(activity).getCacheLimit(), 0);

        activity.findViewById(R.id.layout_cache_clear).performClick();
        LeafScreens.idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(cached.exists());
        assertEquals("0B", size.getText().toString());
    }
}
