package com.fendato.cwallpaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import cn.bmob.v3.BmobStore;

import com.fendato.cwallpaper.module.LeafScreens;
import com.fendato.cwallpaper.model.PicModel;
import com.fendato.cwallpaper.view.activity.QuickChangeActivity;

import com.fendato.cwallpaper.GlideReset;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

/** O7 + O10 + S2: the old settings cache the backend's pictures locally; the shortcut sets one of them as wallpaper. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuickChangeServiceTest {

    @After
    public void dropGlide() throws Exception {
        GlideReset.drop();
    }

    @Test
    public void shortcutSetsWallpaperFromCachedPicture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File png = new File(app.getCacheDir(), "red.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BmobStore.get().insert("Pic", new JSONObject().put("picId", 1).put("url", "file://" + png.getAbsolutePath())
                .put("classId", 3).put("downloadCount", 0));

        final AtomicReference<Boolean> cached = new AtomicReference<>();
        PicModel.refreshPicCache(app).subscribe(cached::set, e -> { });
        assertTrue(LeafScreens.waitFor(() -> cached.get() != null));
        assertTrue(cached.get());

        Robolectric.buildActivity(QuickChangeActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(QuickChangeService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(QuickChangeService.class, started).create().startCommand(0, 1);

        WallpaperManager wallpapers = WallpaperManager.getInstance(app);
        assertTrue(LeafScreens.waitFor(() -> shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) != null));
        Bitmap set = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(set);
        assertEquals(Color.RED, set.getPixel(set.getWidth() / 2, set.getHeight() / 2));
    }
}
