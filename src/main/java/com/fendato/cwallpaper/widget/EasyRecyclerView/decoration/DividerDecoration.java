/*
 * Item decoration that reserves a strip of the given height below selected rows and fills it with
 * one solid color, inset by the RecyclerView's padding plus optional left and right insets.
 * isDrawn decides for each adapter position, and both getItemOffsets and onDraw use it, so the
 * reserved space and the painted line always agree. With a RecyclerArrayAdapter, header and footer
 * rows are told apart from data rows; by default only data rows get the line, including the last
 * one.
 */
package com.fendato.cwallpaper.widget.EasyRecyclerView.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fendato.cwallpaper.widget.EasyRecyclerView.adapter.RecyclerArrayAdapter;

/**
 * 列表分割线：在每个条目下方画一条指定颜色、高度和左右缩进的线
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private ColorDrawable mColorDrawable;
    private int mHeight;
    private int mPaddingLeft;
    private int mPaddingRight;
    /**
     * Whether the last data row gets a line; turning it off leaves no line under the final item.
     */
    private boolean mDrawLastItem = true;
    private boolean mDrawHeaderFooter = false;

    public DividerDecoration(int color, int height) {
        this.mColorDrawable = new ColorDrawable(color);
        this.mHeight = height;
    }

    public DividerDecoration(int color, int height, int paddingLeft, int paddingRight) {
        this(color, height);
        this.mPaddingLeft = paddingLeft;
        this.mPaddingRight = paddingRight;
    }

    public void setDrawLastItem(boolean mDrawLastItem) {
        this.mDrawLastItem = mDrawLastItem;
    }

    public void setDrawHeaderFooter(boolean mDrawHeaderFooter) {
        this.mDrawHeaderFooter = mDrawHeaderFooter;
    }

    private boolean isDrawn(RecyclerView parent, int position) {
        // Views being removed have no adapter position and get no line.
        if (position == RecyclerView.NO_POSITION) return false;
        RecyclerView.Adapter adapter = parent.getAdapter();
        int dataStart = 0;
        // For other adapters every row counts as data, starting at position 0.
        int dataCount = adapter == null ? 0 : adapter.getItemCount();
        if (adapter instanceof RecyclerArrayAdapter) {
            RecyclerArrayAdapter arrayAdapter = (RecyclerArrayAdapter) adapter;
            dataStart = arrayAdapter.getHeaderCount();
            dataCount = arrayAdapter.getCount();
        }
        // With 1 header, 5 items and a footer, data positions are 1 to 5 with 5 the last;
        // positions 0 and 6 follow mDrawHeaderFooter.
        boolean isData = position >= dataStart && position < dataStart + dataCount;
        if (!isData) return mDrawHeaderFooter;
        if (position == dataStart + dataCount - 1) return mDrawLastItem;
        return true;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isDrawn(parent, parent.getChildAdapterPosition(view))) {
            // Only the bottom offset is set; the other sides keep the values the RecyclerView
            // passed in.
            outRect.bottom = mHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + mPaddingLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mPaddingRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isDrawn(parent, parent.getChildAdapterPosition(child))) continue;
            // The line starts below the child's bottom margin, inside the space reserved by
            // getItemOffsets; getBottom ignores translation, so a row being animated keeps its
            // line at the laid-out place.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            // Drawn in onDraw, so the line is painted beneath the item views.
            mColorDrawable.setBounds(left, top, right, top + mHeight);
            mColorDrawable.draw(c);
        }
    }
}
