package com.fendato.cwallpaper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Glide keeps one instance and one disk cache per test JVM, made with the app of the test that first loads a picture
 * (its cache folder). Tests that load pictures drop both afterwards, so a later test gets ones made with its own app.
 */
public final class GlideReset {

    private GlideReset() {
    }

    public static void drop() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field diskCache = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        diskCache.setAccessible(true);
        diskCache.set(null, null);
    }
}
