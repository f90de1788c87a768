package com.fendato.cwallpaper.config;

import com.fendato.cwallpaper.app.APP;

import java.io.File;

/**
 * 旧版用到的路径
 */
public class API {

    //保存的图片目录（以 / 结尾）
    public static final String PIC_DIR = new File(APP.getContext().getExternalFilesDir(null) != null
            ? APP.getContext().getExternalFilesDir(null) : APP.getContext().getFilesDir(), "Pictures").getAbsolutePath() + "/";
}
