/*
 * Represents a message sent from one TUser to another about a UserComment, tagged with an integer
 * target type and a string target id. The constructor binds each instance to the CommentMessage
 * table.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

public class CommentMessage extends BmobObject{

    private UserComment comment; //原始评论
    private String content;      //信息内容
    private TUser sendUser;      //信息发送者
    private TUser receiveUser;   //信息接收者
    private Integer status;      //消息状态
    private Integer targetType;  //消息对应对象类型
    private String targetId;     //消息对应的对象id

    /**
     * Null content reads as an empty string. The other getters return their fields as stored, so
     * status and targetType may be null.
     */
    public String getContent() {
        return content==null?"":content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTargetType() {
        return targetType;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public UserComment getComment() {
        return comment;
    }

    public void setComment(UserComment comment) {
        this.comment = comment;
    }

    public TUser getReceiveUser() {
        return receiveUser;
    }

    public void setReceiveUser(TUser receiveUser) {
        this.receiveUser = receiveUser;
    }

    public TUser getSendUser() {
        return sendUser;
    }

    public void setSendUser(TUser sendUser) {
        this.sendUser = sendUser;
    }

    /**
     * Calls setTableName so instances map to the CommentMessage table; every object built through
     * this constructor carries that table name.
     */
    public CommentMessage() {
        this.setTableName("CommentMessage");
    }
}
