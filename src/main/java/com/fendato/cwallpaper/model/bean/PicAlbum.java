/*
 * Models a picture album as a Bmob record with a name, description, flags, counters, the
 * publishing TUser and a cover TuringPic. The counter and originality getters replace null with 0
 * or false so views can show them directly. The name, id, description, cover, publisher and delete
 * flag come back exactly as stored.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*绘影作品图册*/
public class PicAlbum extends BmobObject {

    private String albumName; //图册名称
    private String details;   //图册描述
    private Boolean isDelete; //是否删除
    private Boolean isOriginal;  //是否原创
    private Integer albumId;  //图册id
    private Integer picCount; //作品数量
    private Integer likesCount; //点赞数量
    private Integer shareCount; //分享数量
    private Integer commentCount; //评论数量
    private Integer followerCount; //粉丝数量
    private TUser publishUser;   //发布用户
    private TuringPic coverPic; //图片封面

    /**
     * The field is isOriginal, but its accessors drop the prefix; a missing value reads as false.
     */
    public Boolean getOriginal() {
        return isOriginal==null?false:isOriginal;
    }

    public void setOriginal(Boolean original) {
        isOriginal = original;
    }

    /**
     * These accessors read and write the followerCount field under the name FollowCount; null
     * reads as 0.
     */
    public Integer getFollowCount() {
        return followerCount==null?0:followerCount;
    }

    public void setFollowCount(Integer followCount) {
        this.followerCount = followCount;
    }

    /**
     * Null reads as 0. Unlike StoryBook, negative stored values pass through unchanged, so a
     * stored -1 returns -1.
     */
    public Integer getPicCount() {
        return picCount==null?0:picCount;
    }

    public void setPicCount(Integer picCount) {
        this.picCount = picCount;
    }

    public Integer getLikesCount() {
        return likesCount==null?0:likesCount;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public Integer getShareCount() {
        return shareCount==null?0:shareCount;
    }

    public void setShareCount(Integer shareCount) {
        this.shareCount = shareCount;
    }

    public Integer getCommentCount() {
        return commentCount==null?0:commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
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

    public TuringPic getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(TuringPic coverPic) {
        this.coverPic = coverPic;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public Integer getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Integer albumId) {
        this.albumId = albumId;
    }

    /**
     * Returns null when unset, unlike getOriginal; unboxing that result to boolean would throw.
     */
    public Boolean getDelete() {
        return isDelete;
    }

    public void setDelete(Boolean delete) {
        isDelete = delete;
    }

}
