/*
 * Returns the signed-in Bmob user's objectId through one null check.
 */
package com.fendato.cwallpaper.utils;

import cn.bmob.v3.BmobUser;

/**
 * 当前用户
 */
public class UserUtils {

    /**
     * 当前登录用户的 objectId，未登录时为 null
     */
    public static String getCurrentUserId() {
        BmobUser user = BmobUser.getCurrentUser();
        return user == null ? null : user.getObjectId();
    }
}
