/*
 * Reports and clears Glide's image cache. getCacheSize walks a cache folder recursively and turns
 * the byte total into a B/KB/MB/GB label. clearCache empties the memory cache on the calling
 * thread and the disk cache on a worker thread that it waits for. The size is read from a folder
 * path computed here, so it reflects Glide's cache only while Glide writes to that same folder.
 */
package com.fendato.cwallpaper.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.util.Locale;

/**
 * 图片缓存（Glide 的磁盘缓存，见 config.GlideConfiguration）的大小与清除
 */
public class GlideCacheUtils {

    /**
     * Created lazily without locking; only clearCache needs the instance, since the other public
     * method is static.
     */
    private static GlideCacheUtils instance;

    public static GlideCacheUtils getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtils();
        }
        return instance;
    }

    private static File getCacheDir(Context context) {
        // Prefers external cache storage and falls back to internal cache, then appends Glide's
        // default disk cache folder name.
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(base, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
    }

    /**
     * 缓存大小，已格式化为显示用的文字
     */
    public static String getCacheSize(Context context) {
        return formatSize(getFolderSize(getCacheDir(context)));
    }

    /**
     * 清除内存与磁盘缓存，返回时已清除完
     */
    public void clearCache(final Context context) {
        Glide.get(context).clearMemory();
        // Glide 只允许在后台线程清除磁盘缓存
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        });
        thread.start();
        try {
            // Waiting makes the method return only after the disk cache is cleared, so a size read
            // right afterwards sees the result; if interrupted, it restores the interrupt flag and
            // returns without waiting further.
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static long getFolderSize(File file) {
        // A missing folder counts as 0 bytes, and a folder whose listFiles returns null adds
        // nothing.
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        double kb = size / 1024.0;
        // Each unit is used while the value is below 1 of the next unit: 500 gives "500B", 1536
        // gives "1.50KB" and 3145728 gives "3.00MB".
        if (kb < 1) return size + "B";
        double mb = kb / 1024.0;
        if (mb < 1) return String.format(Locale.CHINA, "%.2fKB", kb);
        double gb = mb / 1024.0;
        if (gb < 1) return String.format(Locale.CHINA, "%.2fMB", mb);
        return String.format(Locale.CHINA, "%.2fGB", gb);
    }
}
