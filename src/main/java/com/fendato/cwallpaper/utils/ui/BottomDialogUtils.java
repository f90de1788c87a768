/*
 * Builds a bottom sheet dialog that lists the items of a menu resource in the app's bottom sheet
 * dialog style and sends item taps to the given listener. The dialog is returned without being
 * shown, so the caller decides when to call show().
 */
package com.fendato.cwallpaper.utils.ui;

import android.content.Context;
import android.support.annotation.MenuRes;

import com.fendato.cwallpaper.R;
import com.fendato.cwallpaper.widget.bottomsheetbuilder.BottomSheetBuilder;
import com.fendato.cwallpaper.widget.bottomsheetbuilder.BottomSheetMenuDialog;
import com.fendato.cwallpaper.widget.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

/**
 * 底部菜单对话框
 */
public class BottomDialogUtils {

    /**
     * 以列表形式显示菜单 menuRes 的底部对话框，点击交给 listener；由调用方 show()
     */
    public static BottomSheetMenuDialog createBottomDialog(Context context, @MenuRes int menuRes,
                                                           BottomSheetItemClickListener listener) {
        return new BottomSheetBuilder(context, R.style.BottomSheetBuilder_DialogStyle)
                .setMode(BottomSheetBuilder.MODE_LIST)
                .setMenu(menuRes)
                .setItemClickListener(listener)
                .createDialog();
    }
}
