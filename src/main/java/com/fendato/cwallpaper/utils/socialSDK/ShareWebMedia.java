/*
 * Carries a web page's url, title and description as an IShareMedia; its fields are read through
 * getters only.
 */
package com.fendato.cwallpaper.utils.socialSDK;

/**
 * 创建网页分享内容
 *
 */
public class ShareWebMedia extends IShareMedia {
    private String url;
    private String title;
    private String description;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
