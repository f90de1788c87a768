// Stand-in for the Bmob SDK's cn.bmob.v3.datatype.BmobDate: a date value for queries and columns of the local
// backend (stubs/, see cn.bmob.v3.BmobStore), kept as "yyyy-MM-dd HH:mm:ss" like createdAt.
package cn.bmob.v3.datatype;

import cn.bmob.v3.BmobStore;

import java.util.Date;

public class BmobDate implements java.io.Serializable {

    private String iso;

    public BmobDate(Date date) {
        this.iso = BmobStore.formatDate(date);
    }

    public String getDate() {
        return iso;
    }
}
