/*
 * Represents one entry in a subscription feed as a Bmob record. It holds integer action and origin
 * types, string origin and target ids, the publishing TUser, and references to a TuringPic,
 * PicAlbum, TuringStory or StoryBook. Every getter returns its field unchanged, so unset numbers
 * and references come back as null.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/******************************************
 * 类名：SubNews <br>
 * 作用：订阅消息类  <br>
 *****************************************/

public class SubNews extends BmobObject{

    private Integer subNewsId;  //消息id
    private Integer actionType;  //动作类型
    private Integer originType;  //来源类型
    /**
     * Nothing in this class ties actionType or originType to which of the four content references
     * is set, so any of them may be null.
     */
    private TuringPic pic;       //绘影作品
    private PicAlbum picAlbum;   //绘影图册
    private TuringStory story;   //故事作品
    private StoryBook storyBook; //绘本
    private TUser publishUser;   //用户
    /**
     * These ids are plain strings, while subNewsId, actionType and originType are Integers.
     */
    private String originId;     //订阅源id
    private String targetId;     //发布对象id

    /**
     * Returns null for an unset id; the TuringPic and UserSub ids instead default to 0.
     */
    public Integer getSubNewsId() {
        return subNewsId;
    }

    public void setSubNewsId(Integer subNewsId) {
        this.subNewsId = subNewsId;
    }

    public TUser getPublishUser() {
        return publishUser;
    }

    public void setPublishUser(TUser publishUser) {
        this.publishUser = publishUser;
    }

    public PicAlbum getPicAlbum() {
        return picAlbum;
    }

    public void setPicAlbum(PicAlbum picAlbum) {
        this.picAlbum = picAlbum;
    }

    public StoryBook getStoryBook() {
        return storyBook;
    }

    public void setStoryBook(StoryBook storyBook) {
        this.storyBook = storyBook;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getOriginId() {
        return originId;
    }

    public void setOriginId(String originId) {
        this.originId = originId;
    }

    public TuringStory getStory() {
        return story;
    }

    public void setStory(TuringStory story) {
        this.story = story;
    }

    public TuringPic getPic() {
        return pic;
    }

    public void setPic(TuringPic pic) {
        this.pic = pic;
    }

    public Integer getActionType() {
        return actionType;
    }

    public void setActionType(Integer actionType) {
        this.actionType = actionType;
    }

    public Integer getOriginType() {
        return originType;
    }

    public void setOriginType(Integer originType) {
        this.originType = originType;
    }
}
