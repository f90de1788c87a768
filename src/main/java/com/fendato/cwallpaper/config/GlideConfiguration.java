/*
 * Sets Glide's global options when Glide is built: decoding prefers ARGB_8888, and the disk cache
 * goes in the app's external cache directory.
 */
package com.fendato.cwallpaper.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.ExternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
        //最大磁盘缓存 512MB
        builder.setDiskCache(new ExternalCacheDiskCacheFactory(context, 512 * 1024 * 1024));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
