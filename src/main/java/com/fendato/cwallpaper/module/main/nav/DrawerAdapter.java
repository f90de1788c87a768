/*
 * Renders the navigation drawer list in a RecyclerView, where each DrawerItem creates and binds
 * its own view holder. The constructor gives one view type to each distinct item class, in the
 * order the classes first appear. It keeps the first item of each class as the factory for that
 * type's holders. A click on a holder calls back into the adapter's select, which moves the single
 * selected flag between items, refreshes the rows involved and then tells the listener.
 */
package com.fendato.cwallpaper.module.main.nav;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.fendato.cwallpaper.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder> {

    /**
     * Drawer entries in display order, kept by reference as passed to the constructor.
     */
    private List<DrawerItem> items;
    /**
     * Item class to view type, and view type to sample item; filled once by registerItemTypes,
     * then read by getItemViewType and onCreateViewHolder.
     */
    private Map<Class<? extends DrawerItem>, Integer> itemTypes;
    private SparseArray<DrawerItem> itemsByType;
    private OnItemSelectedListener listener;
    private DrawerItem selectedItem;

    public DrawerAdapter(List<DrawerItem> items) {
        this.items = items;
        itemTypes = new HashMap<>();
        itemsByType = new SparseArray<>();
        registerItemTypes();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The sample item registered for this view type builds the holder, and the back-reference
        // lets the holder's onClick call select on this adapter.
        ViewHolder holder = itemsByType.get(viewType).createViewHolder(parent);
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        items.get(position).bindViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: items [SimpleItem, SpaceItem, SimpleItem] give view types 0, 1, 0.
        return itemTypes.get(items.get(position).getClass());
    }

    private void registerItemTypes() {
        // Types count up from 0 only when a new class is met, so the number of view types equals
        // the number of distinct item classes.
        int viewType = 0;
        for (DrawerItem item : items) {
            if (!itemTypes.containsKey(item.getClass())) {
                itemTypes.put(item.getClass(), viewType);
                itemsByType.put(viewType, item);
                viewType++;
            }
        }
    }

    /**
     * Called when an item is clicked, you can use it to programmatically select an item
     *
     * @param position the position
     */
    public void select(int position) {
        selectedItem = items.get(position);

        if (selectedItem.isSelectable()) {

            // only the first six items can become selected
            if (position < 6) {
                // items 1 to 3 are only selected when Utils.isLoggedIn() holds
                if (position == 1 || position == 2 || position == 3) {
                    if (Utils.isLoggedIn()) {
                        updateSelection(position);
                    }
                } else {
                    updateSelection(position);
                }
            }

            // The listener is told for every selectable item, even when the highlight does not
            // move (position 6 or above, or 1 to 3 while logged out); non-selectable items such as
            // SpaceItem produce no callback.
            if (listener != null) listener.onItemSelected(position);
        }
    }

    /**
     * Clears the first item flagged selected and marks the new one, notifying both rows so
     * bindViewHolder redraws their colours; reselecting the same item unsets and sets it again.
     */
    private void updateSelection(final int position) {
        // find selected item inside items
        for (int i = 0; i < items.size(); i++) {
            DrawerItem item = items.get(i);
            if (item.isSelected()) {
                item.setSelected(false);
                notifyItemChanged(i);
                break;
            }
        }

        // updating
        selectedItem.setSelected(true);
        notifyItemChanged(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Interface that should be implemented if you want to know when a list element is clicked
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    abstract static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private DrawerAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the holder's current position in the adapter, which select
            // uses to index items.
            adapter.select(getAdapterPosition());
        }
    }
}
