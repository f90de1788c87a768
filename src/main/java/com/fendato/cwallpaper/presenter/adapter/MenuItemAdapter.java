/*
 * Supplies the rows of the navigation menu list. Each NavMenuItem row is a MenuItemViewHolder
 * built with the context the adapter was given, and binding is left entirely to the base class.
 */
package com.fendato.cwallpaper.presenter.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.fendato.cwallpaper.model.bean.NavMenuItem;
import com.fendato.cwallpaper.view.viewHolder.MenuItemViewHolder;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

public class MenuItemAdapter extends RecyclerArrayAdapter<NavMenuItem> {

    private Context context;

    public MenuItemAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same holder class.
        return new MenuItemViewHolder(parent, context);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        super.OnBindViewHolder(holder, position);
    }
}
