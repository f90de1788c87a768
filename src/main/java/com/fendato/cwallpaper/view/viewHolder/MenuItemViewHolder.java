/*
 * Binds one cell of the navigation menu grid, putting an icon resource and a name from a
 * NavMenuItem into the views of the item_menu layout. The two views are looked up once in the
 * constructor and reused by setData each time the holder is rebound to another entry.
 */
package com.fendato.cwallpaper.view.viewHolder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.model.bean.NavMenuItem;
import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.BaseViewHolder;

/**
 * 侧滑菜单分类网格中的一格：分类图标和名称
 */
public class MenuItemViewHolder extends BaseViewHolder<NavMenuItem> {

    private ImageView mIvMenuIcon;
    private TextView mTvMenuName;

    public MenuItemViewHolder(ViewGroup parent, Context context) {
        super(parent, R.layout.item_menu);
        mIvMenuIcon = $(R.id.iv_menu_icon);
        mTvMenuName = $(R.id.tv_menu_name);
    }

    @Override
    public void setData(NavMenuItem data) {
        mIvMenuIcon.setImageResource(data.getIconId());
        mTvMenuName.setText(data.getName());
    }
}
