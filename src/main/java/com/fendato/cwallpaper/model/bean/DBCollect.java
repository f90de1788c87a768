package com.fendato.cwallpaper.model.bean;

/*收藏记录实体类*/
public class DBCollect {

    /**
     * A local record, not a Bmob object. Each row holds either a picture id or a story id.
     */
    private Long id;
    private String picId;
    private String storyId;

    public DBCollect() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getStoryId() {
        return storyId;
    }

    public void setStoryId(String storyId) {
        this.storyId = storyId;
    }
}
