/*
 * Describes a picture category as a Bmob record with Chinese and English names, a numeric id, two
 * cover image URLs and a picture count. Only the Chinese name getter substitutes a default,
 * returning an empty string when the name is unset.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

public class Classification extends BmobObject {

    private String classCnName;
    private String classEnName;
    private String baseCoverUrl;
    private String coverUrl;
    private Integer classId;
    private Integer picCount;

    public Integer getPicCount() {
        return picCount;
    }

    public void setPicCount(Integer picCount) {
        this.picCount = picCount;
    }

    public String getBaseCoverUrl() {
        return baseCoverUrl;
    }

    public void setBaseCoverUrl(String baseCoverUrl) {
        this.baseCoverUrl = baseCoverUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Returns "" rather than null, so callers can display or concatenate the name without a null
     * check; every other getter in this class can still return null.
     */
    public String getClassCnName() {
        return classCnName==null?"":classCnName;
    }

    public void setClassCnName(String classCnName) {
        this.classCnName = classCnName;
    }

    public Integer getClassId() {
        return classId;
    }

    public void setClassId(Integer classId) {
        this.classId = classId;
    }

    public String getClassEnName() {
        return classEnName;
    }

    public void setClassEnName(String classEnName) {
        this.classEnName = classEnName;
    }
}
