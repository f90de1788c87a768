/*
 * Image share content. Handlers read the local file path set through setImagePath; title and
 * description are never assigned in the class, so their getters return null.
 */
package com.fendato.cwallpaper.utils.socialSDK;

/**
 * 创建图片分享内容
 *
 */
public class ShareImageMedia extends IShareMedia{
    private String title;
    private String description;
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String path) {
        this.imagePath = path;
    }

    public String getTitle() {return title;}
    public String getDescription() {return description;}
}
