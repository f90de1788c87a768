/*
 * Draws an expanding circle from a screen point until it covers the view, then fills the view with
 * a rectangle. startAnimation converts the point to view coordinates, runs a ValueAnimator on the
 * radius and redraws on each value; changeState reports NOT_STARTED to FILL_STARTED to FINISHED
 * through the listener. showImmediately skips straight to the filled state.
 */
package com.fendato.cwallpaper.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * 过渡背景：从给定的屏幕坐标点画一个不断变大的圆，直到铺满整个view
 */
public class RevealBackgroundView extends View {

    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * Length of the reveal in milliseconds.
     */
    private static final int FILL_TIME = 400;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int state = STATE_NOT_STARTED;
    private int currentRadius;
    private int startX;
    private int startY;
    private ValueAnimator revealAnimator;
    private OnStateChangeListener onStateChangeListener;

    public RevealBackgroundView(Context context) {
        this(context, null);
    }

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setFillPaintColor(int color) {
        fillPaint.setColor(color);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * 从屏幕坐标 location（x, y）开始展开；location 为空时从view左上角开始
     */
    public void startAnimation(int[] location) {
        int[] self = new int[2];
        getLocationOnScreen(self);
        if (location != null) {
            // Converts screen coordinates to this view's own; with a null location the previous
            // start point is kept, which is the top-left corner on first use.
            startX = location[0] - self[0];
            startY = location[1] - self[1];
        }
        changeState(STATE_FILL_STARTED);
        // The radius needed to reach the farthest corner. Example: a 1080x1920 view from (200,
        // 300) gives hypot(880, 1620) ≈ 1843.6, rounded up to 1844.
        int maxRadius = (int) Math.ceil(Math.hypot(Math.max(startX, getWidth() - startX),
                Math.max(startY, getHeight() - startY)));
        revealAnimator = ValueAnimator.ofInt(0, maxRadius).setDuration(FILL_TIME);
        revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentRadius = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Grows slowly at first and speeds up toward full cover.
        revealAnimator.setInterpolator(new AccelerateInterpolator());
        revealAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(STATE_FINISHED);
            }
        });
        revealAnimator.start();
    }

    /**
     * 不播放动画，直接铺满
     */
    public void showImmediately() {
        changeState(STATE_FINISHED);
        invalidate();
    }

    private void changeState(int state) {
        // Repeated states are dropped, so the listener hears each change once.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChanged(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the animation starts.
        if (state == STATE_FINISHED) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        } else if (state == STATE_FILL_STARTED) {
            canvas.drawCircle(startX, startY, currentRadius, fillPaint);
        }
    }

    /**
     * 状态变化回调，2 表示展开完成
     */
    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }
}
