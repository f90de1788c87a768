package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobRelation;

/*绘影数据表*/
public class TuringPic extends BmobObject{

    /*图片地址*/
    private String url;

    /*图片ID*/
    private Integer picId;

    /*发布用户*/
    private TUser publishUser;

    /*标签*/
    private BmobRelation tags;

    /*分类*/
    private Classification classification;

    /*作品精选度*/
    private Integer quality;

    /*基础图片地址*/
    private String baseUrl;

    /*图片版权所属类型*/
    private Integer copyrightType;

    /*故事数量*/
    private Integer storyCount;

    /*下载数量*/
    private Integer downloadCount;

    /*收藏数量*/
    private Integer collectCount;

    /*点赞数量*/
    private Integer likesCount;

    /*评论数量*/
    private Integer commentCount;

    /*分享数量*/
    private Integer shareCount;

    /*是否被锁住*/
    private Boolean isLocked;

    /**
     * An unset quality reads as 10; any stored value, including 0 or a negative number, passes
     * through unchanged.
     */
    public Integer getQuality() {
        if(quality==null){
            return 10;
        }
        return quality;
    }

    public void setQuality(Integer quality) {
        this.quality = quality;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Integer getCopyrightType() {
        return copyrightType==null?301:copyrightType;
    }

    public void setCopyrightType(Integer copyrightType) {
        this.copyrightType = copyrightType;
    }

    /**
     * A missing lock flag reads as false, so a picture counts as unlocked unless the flag was set.
     */
    public Boolean getLocked() {
        return isLocked==null?false:isLocked;
    }

    public void setLocked(Boolean locked) {
        isLocked = locked;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * An unset id reads as 0, which callers cannot tell apart from a stored id of 0.
     */
    public Integer getPicId() {
        return picId==null?0:picId;
    }

    public void setPicId(Integer picId) {
        this.picId = picId;
    }

    public TUser getPublishUser() {
        return publishUser;
    }

    public void setPublishUser(TUser user) {
        this.publishUser = user;
    }

    /**
     * Tags are held as a BmobRelation, Bmob's many-to-many link type, rather than as a pointer
     * field like classification.
     */
    public BmobRelation getTags() {
        return tags;
    }

    public void setTags(BmobRelation tags) {
        this.tags = tags;
    }

    public Classification getClassification() {
        return classification;
    }

    public void setClassification(Classification classification) {
        this.classification = classification;
    }

    public Integer getStoryCount() {
        return storyCount==null?0:storyCount;
    }

    public void setStoryCount(Integer storyCount) {
        this.storyCount = storyCount;
    }

    /**
     * A stored -2 returns 0, and a stored 7 returns 7.
     */
    public Integer getCommentCount() {
        return commentCount==null||commentCount<0?0:commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getShareCount() {
        return shareCount==null?0:shareCount;
    }

    public void setShareCount(Integer shareCount) {
        this.shareCount = shareCount;
    }

    public Integer getDownloadCount() {
        return downloadCount==null?0:downloadCount;
    }

    public void setDownloadCount(Integer downloadCount) {
        this.downloadCount = downloadCount;
    }


    public Integer getCollectCount() {
        return collectCount==null||collectCount<0?0:collectCount;
    }

    public void setCollectCount(Integer collectCount) {
        this.collectCount = collectCount;
    }

    public Integer getLikesCount() {
        return likesCount==null||likesCount<0?0:likesCount;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }
}
