/*
 * Drawer entry showing an icon and a title, inflated from item_option. bindViewHolder picks
 * between the normal and the selected colour pair by the inherited selected flag, so the adapter's
 * notifyItemChanged after a selection change is what repaints the row. The colour setters return
 * this, so an item can be configured in one chained expression before the list goes to the
 * adapter.
 */
package com.fendato.cwallpaper.module.main.nav;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendato.cwallpaper.R;

/**
 * items with icon and title in navigation
 */
public class SimpleItem extends DrawerItem<SimpleItem.ViewHolder> {

    private Drawable icon;
    private String title;

    /**
     * Colours stay 0 unless set, and a colour int of 0 is fully transparent.
     */
    private int selectedIconColor;
    private int selectedTextColor;

    private int iconColor;
    private int textColor;

    public SimpleItem(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View inflate = inflater.inflate(R.layout.item_option, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void bindViewHolder(ViewHolder holder) {
        holder.title.setText(title);
        holder.icon.setImageDrawable(icon);

        // Colours are applied on every bind, so a recycled holder never keeps another row's
        // selected look.
        holder.title.setTextColor(selected ? selectedTextColor : textColor);
        // setColorFilter with a single colour tints the whole icon with it.
        holder.icon.setColorFilter(selected ? selectedIconColor : iconColor);
    }

    public SimpleItem setSelectedIconColor(int selectedIconColor) {
        this.selectedIconColor = selectedIconColor;
        return this;
    }

    public SimpleItem setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        return this;
    }

    public SimpleItem setIconColor(int iconColor) {
        this.iconColor = iconColor;
        return this;
    }

    public SimpleItem setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    static class ViewHolder extends DrawerAdapter.ViewHolder {

        private ImageView icon;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
