/*
 * Extends BmobUser with profile data: a numeric id, avatar and background URLs, a slogan, follow
 * and follower counts, a certification flag, and gender, birth date and address stored as strings.
 * The count and certification getters replace null with 0 or false, and the avatar getter replaces
 * it with an empty string. The remaining getters return their fields as stored.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobUser;

/******************************************
 * 类名：TUser <br>
 * 作用：用户表信息  <br>
 *****************************************/

public class TUser extends BmobUser {
    private Integer userId;
    private String figureUrl;  //用户头像
    private String slogan;     //用户签名
    private String backgroundUrl; //用户主页背景
    /**
     * followCount and followerCount are separate counters with separate accessors; here, unlike in
     * PicAlbum and StoryBook, the getter names match the fields.
     */
    private Integer followCount;  //用户关注数量
    private Integer followerCount;  //用户粉丝数量
    private Boolean isCertification; //用户是否认证
    private String gender;  //性别
    private String birth;  //出生日期
    private String address;  //住址

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public Boolean getCertification() {
        return isCertification==null?false:isCertification;
    }

    public void setCertification(Boolean certification) {
        isCertification = certification;
    }

    /**
     * Null reads as 0; negative values are returned unchanged.
     */
    public Integer getFollowCount() {
        return followCount==null?0:followCount;
    }

    public void setFollowCount(Integer followCount) {
        this.followCount = followCount;
    }

    public Integer getFollowerCount() {
        return followerCount==null?0:followerCount;
    }

    public void setFollowerCount(Integer followerCount) {
        this.followerCount = followerCount;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    /**
     * Returns "" for a missing avatar, so callers can pass it on as a string without a null check.
     */
    public String getFigureUrl() {
        return figureUrl==null?"":figureUrl;
    }

    public void setFigureUrl(String figureUrl) {
        this.figureUrl = figureUrl;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
