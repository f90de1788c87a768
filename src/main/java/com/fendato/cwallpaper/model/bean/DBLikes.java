package com.fendato.cwallpaper.model.bean;

/*点赞记录实体类*/
public class DBLikes {

    /**
     * A local record, not a Bmob object. Each row holds one liked object's id in the column of its
     * kind; the other id columns stay null.
     */
    private Long id;
    private String albumId;
    private String bookId;
    private String picId;
    private String storyId;
    private String commentId;

    public DBLikes() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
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

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }
}
