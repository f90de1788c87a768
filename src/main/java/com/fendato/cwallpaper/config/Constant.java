/*
 * Computes file locations once, when the class is first loaded, and builds the default list
 * configuration. Paths are based on the app's external files directory, falling back to internal
 * files when the external directory is null; the cache path always uses the internal cache
 * directory. Every initializer calls APP.getContext, so loading this class before APP.onCreate has
 * stored the context fails.
 */
package com.fendato.cwallpaper.config;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.app.APP;
import com.fendato.cwallpaper.app.base.list.ListConfig;

import java.io.File;

/**
 * 常量：文件路径（都在应用自己的存储下）和列表页的默认配置
 */
public class Constant {

    /**
     * Example: when the external directory is unavailable, the first call returns null, FILES_DIR
     * becomes the internal files directory, and DOWNLOAD_PATH ends in files/Download.
     */
    private static final File FILES_DIR = APP.getContext().getExternalFilesDir(null) != null
            ? APP.getContext().getExternalFilesDir(null) : APP.getContext().getFilesDir();

    //下载的图片
    public static final String DOWNLOAD_PATH = new File(FILES_DIR, "Download").getAbsolutePath();
    //分享卡片等临时图片
    public static final String CACHE_PATH = APP.getContext().getCacheDir().getAbsolutePath();
    //下载的新版本安装包
    public static final String UPDATE_APK_PATH = new File(FILES_DIR, "update/CWallpaper.apk").getAbsolutePath();

    /**
     * 列表默认配置：可下拉刷新、加载更多、显示没有更多，以及默认的底部和状态布局。每次返回新的对象。
     */
    public static ListConfig getListConfig() {
        // Every setter is called explicitly, so changing a value here changes every list that does
        // not override getConfig.
        return new ListConfig()
                .setRefreshAble(true)
                .setLoadMoreAble(true)
                .setNoMoreAble(true)
                .setLoadMoreRes(R.layout.view_progresss)
                .setNoMoreRes(R.layout.view_no_more)
                .setErrorRes(R.layout.view_error)
                .setContainerProgressRes(R.layout.page_progress)
                .setContainerEmptyRes(R.layout.view_empty)
                .setContainerErrorRes(R.layout.view_net_error);
    }
}
