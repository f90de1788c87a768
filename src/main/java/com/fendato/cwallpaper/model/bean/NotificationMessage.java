/*
 * System notice row from Bmob, read-only here. When messageType marks a feedback reply,
 * feedbackInfo points to the FeedbackInfo being answered.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*系统通知*/
public class NotificationMessage extends BmobObject {

    private String title;  //标题
    private String detail;  //内容
    private Integer messageType;  //通知类型，655为反馈回复
    private FeedbackInfo feedbackInfo;  //对应的用户反馈

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public FeedbackInfo getFeedbackInfo() {
        return feedbackInfo;
    }
}
