/*
 * Application subclass that stores itself in a static field when created, initializes the Bmob
 * backend and the sharing setup, and builds the three platform handlers kept in public static
 * fields. getInstance and getContext return that stored object, so they give null if called before
 * onCreate runs. getDaoSession opens the local greenDAO database on its first call and returns the
 * same session after that.
 */
package com.fendato.cwallpaper.app;

import android.app.Application;
import android.content.Context;

import cn.bmob.v3.Bmob;

import com.fendato.cwallpaper.db.DBOpenHelper;
import com.fendato.cwallpaper.db.greendao.DaoMaster;
import com.fendato.cwallpaper.db.greendao.DaoSession;
import com.fendato.cwallpaper.utils.socialSDK.PlatformConfig;
import com.fendato.cwallpaper.utils.socialSDK.ShareInstance;
import com.fendato.cwallpaper.utils.socialSDK.TencentHandler;
import com.fendato.cwallpaper.utils.socialSDK.WBHandler;
import com.fendato.cwallpaper.utils.socialSDK.WXHandler;

/**
 * 应用入口：持有全局 Context
 */
public class APP extends Application {

    private static APP instance;
    private static DaoSession daoSession;
    public static TencentHandler tencentHandler;
    public static WBHandler wbHandler;
    public static WXHandler wxHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so code run by the initializers below can already reach the context
        // through getContext.
        instance = this;
        Bmob.initialize(this, "cwallpaper");
        ShareInstance.load();
        PlatformConfig.setWechatAppId("YOUR_WECHAT_APP_ID");
        PlatformConfig.setTencentAppId("YOUR_QQ_APP_ID");
        PlatformConfig.setSinaAppKey("YOUR_WEIBO_APP_KEY");
        tencentHandler = new TencentHandler();
        wbHandler = new WBHandler();
        wxHandler = new WXHandler();
    }

    public static APP getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * 本地数据库（点赞、收藏、关注、下载），第一次调用时打开
     */
    public static DaoSession getDaoSession(Context context) {
        // The context argument is used only on the first call; later calls return the cached
        // session whatever context they pass.
        if (daoSession == null) {
            DBOpenHelper helper = new DBOpenHelper(context, "cwallpaper_local.db", null);
            daoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return daoSession;
    }
}
