package com.fendato.cwallpaper;

import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.content.FileProvider;

import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.utils.ImageUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps the folders it first read for the whole test JVM, and so does Constant, each from the app of the
 * test that first used it. Tests that hand a download through the provider point it at Constant's folder first and drop
 * it afterwards, so the next test's app reads its own folders.
 */
public final class FileProviderReset {

    private FileProviderReset() {
    }

    public static void drop() throws Exception {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    public static void toDownloadFolder() throws Exception {
        drop();
        final File filesDir = new File(Constant.DOWNLOAD_PATH).getParentFile();
        Context app = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                return new File[] {filesDir};
            }
        };
        FileProvider.getUriForFile(app, ImageUtils.AUTHORITY, new File(Constant.DOWNLOAD_PATH));
    }
}
