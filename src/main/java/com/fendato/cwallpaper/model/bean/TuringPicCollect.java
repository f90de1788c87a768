/*
 * Bmob link row recording a TuringPic that a user collected; only the picture has a getter.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*用户收藏的作品*/
public class TuringPicCollect extends BmobObject {

    private TuringPic turingPic;  //作品
    private TUser user;  //用户

    public TuringPic getTuringPic() {
        return turingPic;
    }
}
