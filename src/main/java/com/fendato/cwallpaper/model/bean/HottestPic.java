/*
 * Bmob record that pairs a recommended TuringPic with a recommendation id and a week number. The
 * getters return raw values and supply no defaults, so any field may come back null.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*热门绘影作品*/
public class HottestPic extends BmobObject{

    private Integer recommendId;  //推荐作品ID
    private Integer week;         //对应的周
    private TuringPic pic;        //作品

    public Integer getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(Integer recommendId) {
        this.recommendId = recommendId;
    }

    public Integer getWeek() {
        return week;
    }

    public void setWeek(Integer week) {
        this.week = week;
    }

    public TuringPic getPic() {
        return pic;
    }

    public void setPic(TuringPic pic) {
        this.pic = pic;
    }
}
