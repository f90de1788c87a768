/*
 * Models one written story as a Bmob record with a title, text content, the publishing TUser, an
 * owning StoryBook, the TuringPic it belongs to, a numeric id and four social counters. The
 * counter getters clamp null and negative values to 0, and the id getter maps null to 0. The
 * title, content and referenced objects come back as stored.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

public class TuringStory extends BmobObject {

    private String title;       //文章标题
    private TUser publishUser;  //发布用户
    private String content;     //文字内容
    private Integer commentCount; //评论数量
    private Integer likesCount;   //点赞数量
    private Integer collectCount; //收藏数量
    private Integer shareCount; //分享数量
    private StoryBook book;     //绘本
    private Integer turingStoryId; //故事id
    private TuringPic turingPic;  //所属绘影作品

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public StoryBook getBook() {
        return book;
    }

    public void setBook(StoryBook book) {
        this.book = book;
    }

    /**
     * A stored -1 returns 0, and a stored 4 returns 4; the likes, collect and share counts below
     * use the same rule.
     */
    public Integer getCommentCount() {
        return commentCount==null||commentCount<0?0:commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public Integer getLikesCount() {
        return likesCount==null||likesCount<0?0:likesCount;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public Integer getCollectCount() {
        return collectCount==null||collectCount<0?0:collectCount;
    }

    public void setCollectCount(Integer collectCount) {
        this.collectCount = collectCount;
    }

    public Integer getShareCount() {
        return shareCount==null||shareCount<0?0:shareCount;
    }

    public void setShareCount(Integer shareCount) {
        this.shareCount = shareCount;
    }

    public TuringStory() {
    }

    /**
     * Sets only the content; the title, references and counters stay null until set, and the
     * counter getters meanwhile report 0.
     */
    public TuringStory(String content) {
        this.content = content;
    }

    /**
     * A null id reads as 0, so a story without an id and a story with id 0 look the same.
     */
    public Integer getTuringStoryId() {
        return turingStoryId==null?0:turingStoryId;
    }

    public void setTuringStoryId(Integer turingStoryId) {
        this.turingStoryId = turingStoryId;
    }

    public TuringPic getTuringPic() {
        return turingPic;
    }

    public void setTuringPic(TuringPic turingPic) {
        this.turingPic = turingPic;
    }

    public TUser getPublishUser() {
        return publishUser;
    }

    public void setPublishUser(TUser publishUser) {
        this.publishUser = publishUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
