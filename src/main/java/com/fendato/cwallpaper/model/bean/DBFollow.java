package com.fendato.cwallpaper.model.bean;

/*关注记录实体类*/
public class DBFollow {

    /**
     * A local record, not a Bmob object. Each row holds one followed album, book or user id.
     */
    private Long id;
    private String albumId;
    private String bookId;
    private String userId;

    public DBFollow() {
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
