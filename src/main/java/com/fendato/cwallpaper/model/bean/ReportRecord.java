/*
 * Write-only Bmob report row. The four setters record who reports, which object by type and id,
 * and why; with no getters, the code here never reads them back.
 */
package com.fendato.cwallpaper.model.bean;

import cn.bmob.v3.BmobObject;

/*举报记录*/
public class ReportRecord extends BmobObject {

    private TUser user;  //举报者
    private Integer targetType;  //举报对象类型
    private String targetId;  //举报对象id
    private String detail;  //举报说明

    public void setUser(TUser user) {
        this.user = user;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
