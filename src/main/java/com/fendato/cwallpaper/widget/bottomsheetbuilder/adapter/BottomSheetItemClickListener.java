package com.fendato.cwallpaper.widget.bottomsheetbuilder.adapter;

import android.view.MenuItem;

/**
 * 底部菜单某一项被点击
 */
public interface BottomSheetItemClickListener {

    void onBottomSheetItemClick(MenuItem item);
}
