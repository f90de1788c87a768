/*
 * A ViewPager that never intercepts while more than one finger is down, so a pinch always reaches
 * the zoomable page instead of turning it.
 */
package com.fendato.cwallpaper.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放 PinchImageView 的 ViewPager：双指缩放时不翻页。
 * 放大后的图片还能横向拖动时，ViewPager 通过 canScrollHorizontally 把拖动留给图片。
 */
public class PinchImageViewPager extends ViewPager {

    public PinchImageViewPager(Context context) {
        super(context);
    }

    public PinchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() > 1) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
