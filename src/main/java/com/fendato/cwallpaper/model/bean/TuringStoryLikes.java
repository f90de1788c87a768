/*
 * Records that one TUser liked one TuringStory as a separate Bmob row holding both references,
 * alongside the likesCount counter kept on TuringStory.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

public class TuringStoryLikes extends BmobObject {

    private TuringStory turingStory;
    private TUser user;

    public TuringStory getTuringStory() {
        return turingStory;
    }

    public void setTuringStory(TuringStory turingStory) {
        this.turingStory = turingStory;
    }

    public TUser getUser() {
        return user;
    }

    public void setUser(TUser user) {
        this.user = user;
    }
}
