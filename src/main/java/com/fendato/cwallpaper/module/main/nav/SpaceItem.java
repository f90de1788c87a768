/*
 * Blank, non-selectable drawer entry used as vertical spacing. Its holder is a bare full-width
 * View whose height is given in dp and converted to pixels once, at creation, so bindViewHolder
 * has nothing to do.
 */
package com.fendato.cwallpaper.module.main.nav;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * items with specific height
 */
public class SpaceItem extends DrawerItem<SpaceItem.ViewHolder> {

    private int height;

    public SpaceItem(int height) {
        this.height = height;
    }

    @Override
    public ViewHolder createViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        View space = new View(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Example: height 24 at density 2.0 gives 48 px; the cast drops any fraction.
        int heightInPx = (int) (height * density);
        space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightInPx));
        return new ViewHolder(space);
    }

    @Override
    public void bindViewHolder(ViewHolder holder) {

    }

    @Override
    public boolean isSelectable() {
        // Makes DrawerAdapter.select ignore clicks on the spacer.
        return false;
    }

    static class ViewHolder extends DrawerAdapter.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
