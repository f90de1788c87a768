/*
 * Notice row from Bmob describing an action by sendUser on the object named by targetId and
 * targetType. content and detail carry the text that is shown.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*通知消息（点赞、关注等）*/
public class NoticeMessage extends BmobObject {

    private String content;  //消息内容
    private String detail;  //详细内容
    private TUser sendUser;  //消息发送者
    private Integer status;  //消息状态：101未读 102已读 103删除
    private String targetId;  //消息对应的对象id
    private Integer targetType;  //消息对应对象类型

    public String getContent() {
        return content;
    }

    public String getDetail() {
        return detail;
    }

    public TUser getSendUser() {
        return sendUser;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * The only setter in the class, so status is the one field of a notice that the client code
     * changes.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTargetId() {
        return targetId;
    }

    public Integer getTargetType() {
        return targetType;
    }
}
