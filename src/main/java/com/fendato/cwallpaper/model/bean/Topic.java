/*
 * Read-only topic row from Bmob with a numeric id, a name, a cover image url and introduction
 * text. The class exposes getters only.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*专题（旧版）*/
public class Topic extends BmobObject {

    private Integer topicId;  //专题编号
    private String topicName;  //专题名称
    private String coverUrl;  //封面地址
    private String details;  //专题介绍

    public Integer getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDetails() {
        return details;
    }
}
