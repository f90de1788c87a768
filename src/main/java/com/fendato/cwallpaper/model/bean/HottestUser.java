/*
 * Read-only Bmob row holding one featured TUser.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*热门用户*/
public class HottestUser extends BmobObject {

    private TUser user;  //用户

    public TUser getUser() {
        return user;
    }
}
