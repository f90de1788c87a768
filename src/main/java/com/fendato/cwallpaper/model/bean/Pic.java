/*
 * Wallpaper row from Bmob with a numeric id, an image url, a class number and a download count.
 * Unlike most of the beans here, every field has both a getter and a setter.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*壁纸（旧版）*/
public class Pic extends BmobObject {

    private Integer picId;  //壁纸编号
    private String url;  //图片地址
    private Integer classId;  //分类编号
    /**
     * Stored as Integer, so this stays null when the column is absent; callers doing arithmetic on
     * it must check for null first.
     */
    private Integer downloadCount;  //下载次数

    public Integer getPicId() {
        return picId;
    }

    public void setPicId(Integer picId) {
        this.picId = picId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getClassId() {
        return classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public Integer getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(Integer downloadCount) {
        this.downloadCount = downloadCount;
    }
}
