/*
 * Base for drawer entries: holds the selected flag that DrawerAdapter toggles and makes subclasses
 * create and bind their own holder type T. Items are selectable unless a subclass overrides
 * isSelectable.
 */
package com.fendato.cwallpaper.module.main.nav;

import android.view.ViewGroup;

public abstract class DrawerItem<T extends DrawerAdapter.ViewHolder> {

    protected boolean selected;

    public DrawerItem setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSelectable() {
        return true;
    }

    public abstract T createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(T holder);
}
