/*
 * Draws a row of white dots, one per page of a ViewPager and centered in the layout, where the dot
 * of the current page is opaque and the others are 40 percent opaque. setViewPager builds the dots
 * from the adapter's page count and then listens for page changes. createDots and the page
 * listener both go through selectDot, which sets the alpha of every dot. The number of dots is
 * fixed at the moment setViewPager runs.
 */
package com.fendato.cwallpaper.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ViewPager 的页码圆点：每页一个点，当前页的点不透明，其余半透明
 */
public class CircleIndicator extends LinearLayout {

    private static final float SELECTED_ALPHA = 1f;
    private static final float UNSELECTED_ALPHA = 0.4f;

    private ViewPager viewPager;
    private final int dotSize;
    private final int dotMargin;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Both sizes are resolved once, at construction, from the display density.
        dotSize = dp(8);
        dotMargin = dp(4);
    }

    /**
     * 按 pager 的页数画点，并跟随翻页更新当前点。pager 需已设置 adapter
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        createDots();
        // The listener only changes alpha and never rebuilds the dots, so pages added later get no
        // dots until setViewPager runs again.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
    }

    private void createDots() {
        removeAllViews();
        // A pager without an adapter yields zero dots and leaves the indicator empty.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(Color.WHITE);
            dot.setBackground(circle);
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            // Margins on both sides give 8dp between neighbouring dots and 4dp at each end of the
            // row.
            params.leftMargin = dotMargin;
            params.rightMargin = dotMargin;
            addView(dot, params);
        }
        // Marks the page already showing, since onPageSelected fires only on later page changes.
        selectDot(viewPager.getCurrentItem());
    }

    private void selectDot(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside 0..count-1 leaves every dot at the unselected alpha.
            getChildAt(i).setAlpha(i == position ? SELECTED_ALPHA : UNSELECTED_ALPHA);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
