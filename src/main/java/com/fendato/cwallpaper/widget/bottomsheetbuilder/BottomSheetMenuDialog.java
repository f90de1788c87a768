package com.fendato.cwallpaper.widget.bottomsheetbuilder;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * 由 BottomSheetBuilder 创建的底部菜单对话框
 */
public class BottomSheetMenuDialog extends BottomSheetDialog {

    boolean expandOnStart;

    BottomSheetMenuDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (expandOnStart) {
            View sheet = findViewById(android.support.design.R.id.design_bottom_sheet);
            if (sheet != null) {
                BottomSheetBehavior.from(sheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }
}
