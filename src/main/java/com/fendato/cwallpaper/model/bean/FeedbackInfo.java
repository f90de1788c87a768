/*
 * User feedback row for Bmob. The code here writes both fields but reads back only the content,
 * since contact has no getter.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*用户反馈*/
public class FeedbackInfo extends BmobObject {

    private String contact;  //联系方式
    private String content;  //反馈内容

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
