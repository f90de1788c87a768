/*
 * Sets each grid item's offsets from its adapter position, so that columns get equal gaps of
 * spacing pixels, with or without outer edges.
 */
package com.fendato.cwallpaper.utils.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分隔装饰
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;

    private int spacing;

    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); //获取view 在adapter中的位置
        int column = position % spanCount; //view 所在的列
        // Example with spanCount 3 and spacing 30. With edges, the columns get left/right 30/10,
        // 20/20 and 10/30, so neighbours sum to 30 and the outer edges are 30. Without edges they
        // get 0/20, 10/10 and 20/0. With edges only the first row gets top spacing; without edges
        // every row except the first gets it.
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
