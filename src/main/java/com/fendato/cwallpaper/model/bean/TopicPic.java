/*
 * Plain data record, stored through Bmob because it extends BmobObject, for one picture that
 * belongs to a topic. It holds a download counter, the owning topic's id, the picture's own id and
 * the image URL, each with a getter and setter.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

public class TopicPic extends BmobObject {

    private int downloadCount;
    private int topicId;
    private int topicPicId;
    private String url;

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public int getTopicPicId() {
        return topicPicId;
    }

    public void setTopicPicId(int topicPicId) {
        this.topicPicId = topicPicId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
