/*
 * Comment row from Bmob attached to the object given by parentId and parentType, and optionally
 * replying to targetComment. likesCount is the only field with a setter.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*用户评论*/
public class UserComment extends BmobObject {

    private Integer commentId;  //评论编号，分页游标
    private String content;  //评论内容
    private Boolean isDelete;  //是否已删除
    private Integer likesCount;  //点赞数
    private String parentId;  //被评论对象的objectId
    private Integer parentType;  //被评论对象类型
    private TUser publishUser;  //评论者
    private UserComment targetComment;  //回复的评论

    public Integer getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the stored Boolean as it is, so the value can be null; unboxing it without a null
     * check throws.
     */
    public Boolean getDelete() {
        return isDelete;
    }

    public Integer getLikesCount() {
        // An unset count reads as 0. Example: getLikesCount() + 1 gives 1 when the column is
        // empty, instead of throwing on unboxing null.
        return likesCount == null ? 0 : likesCount;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public String getParentId() {
        return parentId;
    }

    public Integer getParentType() {
        return parentType;
    }

    public TUser getPublishUser() {
        return publishUser;
    }

    public UserComment getTargetComment() {
        return targetComment;
    }
}
