/*
 * Immutable side-menu entry: the constructor sets all three fields once, and after that they can
 * only be read. iconId holds an Android resource id.
 */
package com.fendato.cwallpaper.model.bean;

/*侧边栏菜单项（旧版）*/
public class NavMenuItem {

    private int id;        //菜单序号
    private String name;   //菜单名称
    private int iconId;    //图标资源id

    public NavMenuItem(int id, String name, int iconId) {
        this.id = id;
        this.name = name;
        this.iconId = iconId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }
}
