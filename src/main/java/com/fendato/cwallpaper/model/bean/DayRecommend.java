/*
 * Read-only daily recommendation row from Bmob, holding a title, a recommendation text and the
 * linked TuringPic; the class has getters only, no setters.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*每日推荐*/
public class DayRecommend extends BmobObject {

    private String title;  //标题
    private String detail;  //推荐语
    private TuringPic pic;  //推荐作品

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public TuringPic getPic() {
        return pic;
    }
}
