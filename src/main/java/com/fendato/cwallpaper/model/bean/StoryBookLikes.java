/*
 * Bmob link row recording that a user liked a StoryBook; only the book has a getter.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*用户点赞的故事书*/
public class StoryBookLikes extends BmobObject {

    private StoryBook storyBook;  //故事书
    private TUser user;  //用户

    public StoryBook getStoryBook() {
        return storyBook;
    }
}
