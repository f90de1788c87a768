/*
 * Static shortcuts to the config objects registered in PlatformConfig, one per platform type, used
 * by share callers and by PlatformConfig's setters. All fields stay null until load() runs.
 */
package com.fendato.cwallpaper.utils.socialSDK;

public class ShareInstance {

    public static PlatformConfig.Tencent qqConfig;

    public static PlatformConfig.Tencent qzoneConfig;

    public static PlatformConfig.Wechat wechatConfig;

    public static PlatformConfig.Wechat wechatCircleConfig;

    public static PlatformConfig.Sina sinaConfig;

    /**
     * Looks up each entry by type and casts it; the casts match the classes the registry stores
     * for those types.
     */
    public static void load() {
        qqConfig = (PlatformConfig.Tencent) PlatformConfig.platforms.get(PlatformConfig.PlatformType.TENCENT_QQ);
        qzoneConfig = (PlatformConfig.Tencent) PlatformConfig.platforms.get(PlatformConfig.PlatformType.TENCENT_QZONE);
        wechatConfig = (PlatformConfig.Wechat) PlatformConfig.platforms.get(PlatformConfig.PlatformType.WECHAT);
        wechatCircleConfig =(PlatformConfig.Wechat) PlatformConfig.platforms.get(PlatformConfig.PlatformType.WECHAT_CIRCLE);
        sinaConfig = (PlatformConfig.Sina) PlatformConfig.platforms.get(PlatformConfig.PlatformType.SINA);
    }
}
