package com.fendato.cwallpaper.app;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口：持有全局 Context
 */
public class APP extends Application {

    private static APP instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static APP getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
