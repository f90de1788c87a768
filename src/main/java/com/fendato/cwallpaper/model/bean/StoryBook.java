/*
 * Models a user's picture book as a Bmob record with a name, id, description, cover URL,
 * publishing TUser, story and social counters, and private and deleted flags. The counter getters
 * clamp both null and negative stored values to 0, and the name getter turns null into an empty
 * string. isSelect is a primitive flag that starts false.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*用户绘本数据库设计*/
public class StoryBook extends BmobObject{

    private String bookName; //绘本名称
    private Integer bookId;  //绘本id
    private TUser publishUser;   //发布用户
    private String details; //绘本详情
    private String coverUrl; //封面链接
    private Integer storyCount; //故事篇数
    private Integer likesCount; //绘本点赞数
    private Integer shareCount;  //绘本分享数
    private Integer commentCount;  //绘本评论数
    private Integer followerCount; //绘本关注数
    private Boolean isPrivate; //是否为私有绘本
    private Boolean isDelete; //是否为删除
    /**
     * Declared as a primitive boolean, so it defaults to false and can never be null, unlike the
     * Boolean flags above.
     */
    private boolean isSelect; //是否为选中状态

    public boolean getSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Returns null when unset, unlike getPrivate, which defaults to false.
     */
    public Boolean getDelete() {
        return isDelete;
    }

    public void setDelete(Boolean delete) {
        isDelete = delete;
    }

    /**
     * A missing privacy flag reads as false, so a book counts as not private unless isPrivate was
     * set to true.
     */
    public Boolean getPrivate() {
        return isPrivate==null?false:isPrivate;
    }

    public void setPrivate(Boolean aPrivate) {
        isPrivate = aPrivate;
    }

    /**
     * Clamps to 0 when the value is null or negative: a stored -3 returns 0, and a stored 12
     * returns 12. The comment, share, follow and story count getters below apply the same rule.
     */
    public Integer getLikesCount() {
        return likesCount==null||likesCount<0?0:likesCount;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public Integer getCommentCount() {
        return commentCount==null||commentCount<0?0:commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getShareCount() {
        return shareCount==null||shareCount<0?0:shareCount;
    }

    public void setShareCount(Integer shareCount) {
        this.shareCount = shareCount;
    }

    public Integer getFollowCount() {
        return followerCount==null||followerCount<0?0:followerCount;
    }

    public void setFollowCount(Integer followerCount) {
        this.followerCount = followerCount;
    }

    public Integer getStoryCount() {
        return storyCount==null||storyCount<0?0:storyCount;
    }

    public void setStoryCount(Integer storyCount) {
        this.storyCount = storyCount;
    }

    /**
     * A null name reads as "".
     */
    public String getBookName() {
        return bookName==null?"":bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public Integer getBookId() {
        return bookId;
    }

    public void setBookId(Integer bookId) {
        this.bookId = bookId;
    }

    public TUser getPublishUser() {
        return publishUser;
    }

    public void setPublishUser(TUser publishUser) {
        this.publishUser = publishUser;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
