/*
 * Holds one message menu entry's type, title and selection flag.
 */
package com.fendato.cwallpaper.model.bean;

public class MessageMenuItem {

    private int type;
    private String title;
    private Boolean selected;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getSelected() {
        // A selection never set, or set to null, reads as false.
        return (selected == null) ? false : selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
