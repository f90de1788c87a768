/*
 * Records a subscription as a Bmob record with two TUser references, an integer target type with a
 * string target id, and optional PicAlbum and StoryBook targets. The subId and targetType getters
 * map null to 0, while the references and targetId come back as stored.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

public class UserSub extends BmobObject{
    private Integer subId;    //关注ID
    private Integer targetType; //关注类型
    private String targetId;  //相关id
    private TUser subUser;   //关注用户
    private TUser user;      //用户
    /**
     * subAlbum and subBook are separate fields, so nothing in this class stops both, or neither,
     * from being set on one record.
     */
    private PicAlbum subAlbum;  //关注绘影作品
    private StoryBook subBook;   //关注绘本

    public Integer getSubId() {
        return subId==null?0:subId;
    }

    public void setSubId(Integer subId) {
        this.subId = subId;
    }

    /**
     * An unset type reads as 0, which makes it indistinguishable from a stored type of 0.
     */
    public Integer getTargetType() {
        return targetType==null?0:targetType;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }

    public TUser getSubUser() {
        return subUser;
    }

    public void setSubUser(TUser subUser) {
        this.subUser = subUser;
    }

    public PicAlbum getSubAlbum() {
        return subAlbum;
    }

    public void setSubAlbum(PicAlbum subAlbum) {
        this.subAlbum = subAlbum;
    }

    public StoryBook getSubBook() {
        return subBook;
    }

    public void setSubBook(StoryBook subBook) {
        this.subBook = subBook;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
