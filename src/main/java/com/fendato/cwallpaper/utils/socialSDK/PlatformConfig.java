/*
 * Registry of per-platform share configs, filled once by the static initializer with one object
 * per PlatformType: Wechat for both WeChat types, Tencent for QQ and Qzone, and Sina for Weibo.
 * The setters write ids through ShareInstance's fields, so ShareInstance.load() has to run first;
 * until then those fields are null.
 */
package com.fendato.cwallpaper.utils.socialSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置分享平台信息 微信，微博，QQ分享都支持
 */
public class PlatformConfig {
    /**
     * Read by ShareInstance.load, which casts each entry back to its config class by type.
     */
    public static Map<PlatformType, Platform> platforms = new HashMap<PlatformType, Platform>();
    /**
     * Both WeChat entries get the same app id.
     */
    public static void setWechatAppId(String appId) {
        ShareInstance.wechatConfig.appId = appId;
        ShareInstance.wechatCircleConfig.appId=appId;
    }

    /**
     * QQ and Qzone share one app id; Tencent's appKey is not set here and stays empty.
     */
    public static void setTencentAppId(String appId) {
        ShareInstance.qqConfig.appId = appId;
        ShareInstance.qzoneConfig.appId=appId;
    }

    public static void setSinaAppKey(String appKey) {
        ShareInstance.sinaConfig.appKey = appKey;
    }
    static {
        platforms.put(PlatformType.WECHAT, new Wechat(PlatformType.WECHAT));
        platforms.put(PlatformType.WECHAT_CIRCLE, new Wechat(PlatformType.WECHAT_CIRCLE));
        platforms.put(PlatformType.TENCENT_QQ, new Tencent(PlatformType.TENCENT_QQ));
        platforms.put(PlatformType.TENCENT_QZONE, new Tencent(PlatformType.TENCENT_QZONE));
        platforms.put(PlatformType.SINA, new Sina(PlatformType.SINA));
    }

    /**
     * Marker type; handlers cast it to the concrete config they expect.
     */
    public interface Platform{}
    /** 当前配置支持的平台类型 */
    public enum PlatformType{
        WECHAT, WECHAT_CIRCLE, TENCENT_QQ, TENCENT_QZONE, SINA
    }

    /** 微信授权参数 */
    public static class Wechat implements Platform{
        /** 微信 */
        public String appId = null;
        public String appSecret = null;
        /**
         * Records which registry entry this object is.
         */
        private final PlatformType platformType;

        public Wechat(PlatformType platformType){
            this.platformType = platformType;
        }
        public PlatformType getPlatformType(){
            return platformType;
        }
    }

    /** 新浪微博授权参数 */
    public static class Sina implements Platform{
        public String appKey = null;
        public String redirectUri = null;
        private final PlatformType platformType;

        public Sina(PlatformType platformType){
            this.platformType = platformType;
        }
    }

    /** 腾讯授权参数 */
    public static class Tencent implements Platform{
        /**
         * Empty strings rather than null, unlike the other configs, until a setter runs.
         */
        public String appId = "";
        public String appKey = "";
        /**
         * TencentHandler reads this type to choose between QQ and Qzone sharing.
         */
        private final PlatformType platformType;

        public Tencent(PlatformType platformType){
            this.platformType = platformType;
        }
        public PlatformType getPlatformType(){
            return platformType;
        }
    }
}
