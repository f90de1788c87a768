/*
 * Bmob link row recording that a user liked a PicAlbum; only the album has a getter.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*用户点赞的画集*/
public class PicAlbumLikes extends BmobObject {

    private PicAlbum picAlbum;  //画集
    private TUser user;  //用户

    public PicAlbum getPicAlbum() {
        return picAlbum;
    }
}
