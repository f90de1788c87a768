/*
 * Read-only Bmob row pairing a recommended PicAlbum with its recommendId; only getters exist.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*热门画集*/
public class HottestAlbum extends BmobObject {

    private Integer recommendId;  //推荐编号
    private PicAlbum picAlbum;  //画集

    public Integer getRecommendId() {
        return recommendId;
    }

    public PicAlbum getPicAlbum() {
        return picAlbum;
    }
}
