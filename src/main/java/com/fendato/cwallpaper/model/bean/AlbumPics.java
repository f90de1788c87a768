/*
 * Stores album membership as its own Bmob record holding one TuringPic and one PicAlbum reference;
 * neither the picture class nor the album class keeps a list of the other.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*绘影作品图册关联类*/
public class AlbumPics extends BmobObject {

    private TuringPic turingPic;
    private PicAlbum picAlbum;

    public TuringPic getTuringPic() {
        return turingPic;
    }

    public void setTuringPic(TuringPic turingPic) {
        this.turingPic = turingPic;
    }

    public PicAlbum getPicAlbum() {
        return picAlbum;
    }

    public void setPicAlbum(PicAlbum picAlbum) {
        this.picAlbum = picAlbum;
    }

}
