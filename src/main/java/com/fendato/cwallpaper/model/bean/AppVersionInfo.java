/*
 * Holds update metadata for the newest app release and the oldest build still accepted. It is a
 * plain object, not a Bmob record, and its two integer getters turn a missing value into 0.
 */
package com.fendato.cwallpaper.model.bean;

public class AppVersionInfo {

    private Boolean forceUpdate;  //是否强制更新
    private String curVersion;    //当前最新版本
    private String details;       //更新详情
    private Integer minVersion;   //接受的最低版本
    private String url;           //下载地址
    private Integer versionCode;  //当前版本号

    public Boolean getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(Boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * The getter unboxes to int, so the null check is needed: an unset value returns 0 instead of
     * throwing NullPointerException.
     */
    public int getMinVersion() {
        return minVersion==null?0:minVersion;
    }

    public void setMinVersion(Integer minVersion) {
        this.minVersion = minVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Follows the same null-to-0 rule as getMinVersion; the other getters return their fields
     * unchanged, including null.
     */
    public int getVersionCode() {
        return versionCode==null?0:versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }


}
