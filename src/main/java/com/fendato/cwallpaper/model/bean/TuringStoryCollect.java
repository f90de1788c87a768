/*
 * Records that one TUser collected one TuringStory as a separate Bmob row holding both references;
 * TuringStory itself only keeps a collectCount number.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*收藏故事关联类*/
public class TuringStoryCollect extends BmobObject {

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
