/*
 * Write-only Bmob download row: setters attach the TuringPic and the TUser who downloaded it, and
 * neither field has a getter.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*作品下载记录，用于每月下载次数限制*/
public class TuringPicDownload extends BmobObject {

    private TuringPic turingPic;  //作品
    private TUser user;  //下载的用户

    public void setTuringPic(TuringPic turingPic) {
        this.turingPic = turingPic;
    }

    public void setUser(TUser user) {
        this.user = user;
    }
}
