/*
 * Draws a multi-glyph logo in timed phases driven by one linear ValueAnimator whose value is the
 * elapsed milliseconds. start computes the total length, copies the value into elapsed on each
 * frame, and moves the state from trace to fill to finished, reporting each change once through
 * OnStateChangeListener. onDraw reads only elapsed, state and the glyph data, so each frame
 * depends only on time. Glyphs should be set before start because the total length uses their
 * count, and every color array needs an entry for each glyph index.
 */
package com.fendato.cwallpaper.utils.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.v4.graphics.PathParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 开场logo动画：先按路径描边（每个字形依次开始），再把字形填充出来。
 * 字形是SVG路径字符串，所有字形共用一个坐标系，整体按比例居中画在view里。
 */
public class AnimatedSvgView extends View {

    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_TRACE_STARTED = 1;
    public static final int STATE_FILL_STARTED = 2;
    public static final int STATE_FINISHED = 3;

    // 每个字形描边用时，后一个字形比前一个晚开始的时间
    private static final long TRACE_TIME_PER_GLYPH = 1000;
    private static final long TRACE_DELAY_PER_GLYPH = 150;
    // 填充开始的时间和填充用时
    private static final long FILL_START = 1200;
    private static final long FILL_TIME = 1000;

    /**
     * Empty until setGlyphStrings runs; glyphBounds is the union of all glyph bounds in path units
     * and drives the scaling in onDraw.
     */
    private Path[] glyphs = new Path[0];
    private final RectF glyphBounds = new RectF();
    private int[] fillColors = new int[0];
    private int[] traceColors = new int[0];
    private int[] traceResidueColors = new int[0];

    private final Paint tracePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 1dp in pixels; onDraw divides it by the canvas scale so strokes stay 1dp on screen whatever
     * the path units are.
     */
    private final float strokeWidth;

    private ValueAnimator animator;
    /**
     * Milliseconds since start, copied from the animator; this is the only time input to onDraw.
     */
    private long elapsed;
    private int state = STATE_NOT_STARTED;
    private OnStateChangeListener onStateChangeListener;

    public AnimatedSvgView(Context context) {
        this(context, null);
    }

    public AnimatedSvgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        tracePaint.setStyle(Paint.Style.STROKE);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置字形的路径字符串，并算出全部字形合在一起的范围
     */
    public void setGlyphStrings(String[] glyphStrings) {
        glyphs = new Path[glyphStrings.length];
        // Cleared first so that bounds from an earlier call do not enlarge the new union.
        glyphBounds.setEmpty();
        RectF bounds = new RectF();
        for (int i = 0; i < glyphStrings.length; i++) {
            glyphs[i] = PathParser.createPathFromPathData(glyphStrings[i]);
            // Passing exact as true measures the curves themselves rather than only their control
            // points.
            glyphs[i].computeBounds(bounds, true);
            glyphBounds.union(bounds);
        }
        invalidate();
    }

    /**
     * 每个字形的填充颜色，四个数组依次是 alpha、red、green、blue
     */
    public void setFillColors(int[] alphas, int[] reds, int[] greens, int[] blues) {
        fillColors = new int[alphas.length];
        for (int i = 0; i < alphas.length; i++) {
            // All four arrays are read up to the length of alphas, so the other three need at
            // least that many entries.
            fillColors[i] = Color.argb(alphas[i], reds[i], greens[i], blues[i]);
        }
        invalidate();
    }

    /**
     * 正在描的那一段的颜色
     */
    public void setTraceColors(int[] traceColors) {
        this.traceColors = traceColors;
        invalidate();
    }

    /**
     * 已描过的路径留下的颜色
     */
    public void setTraceResidueColors(int[] traceResidueColors) {
        this.traceResidueColors = traceResidueColors;
        invalidate();
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * 从头开始播放动画
     */
    public void start() {
        // Cancelling any running animation lets start replay from zero.
        if (animator != null) {
            animator.cancel();
        }
        elapsed = 0;
        // If the state is already TRACE_STARTED, no change is reported.
        setState(STATE_TRACE_STARTED);
        // Runs until both the fill and the last glyph's trace are done: 3 glyphs give max(2200,
        // 150*2+1000=1300) = 2200 ms, and 10 glyphs give max(2200, 2350) = 2350 ms.
        final long total = Math.max(FILL_START + FILL_TIME,
                TRACE_DELAY_PER_GLYPH * Math.max(glyphs.length - 1, 0) + TRACE_TIME_PER_GLYPH);
        animator = ValueAnimator.ofFloat(0, total);
        animator.setDuration(total);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is a boxed Float, and the cast to long drops the fraction.
                elapsed = (long) (float) (Float) animation.getAnimatedValue();
                // Each check needs the previous state, so states only move forward and each
                // transition fires once per run even though updates arrive every frame.
                if (elapsed >= FILL_START && state == STATE_TRACE_STARTED) {
                    setState(STATE_FILL_STARTED);
                }
                // The last update carries the end value total, which triggers STATE_FINISHED.
                if (elapsed >= total && state == STATE_FILL_STARTED) {
                    setState(STATE_FINISHED);
                }
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * 回到未开始的状态，什么也不画
     */
    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        elapsed = 0;
        setState(STATE_NOT_STARTED);
        invalidate();
    }

    private void setState(int state) {
        // Same-state calls return early, so the listener hears only real transitions.
        if (this.state == state) {
            return;
        }
        this.state = state;
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(state);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before start, after reset, or when the glyphs have no area.
        if (state == STATE_NOT_STARTED || glyphBounds.isEmpty()) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Uses a uniform scale that fits the content box and then centers the drawing: bounds of
        // 400x100 in a 200x100 box give a scale of 0.5, a 200x50 drawing and a top offset of 25px.
        float scale = Math.min(width / glyphBounds.width(), height / glyphBounds.height());
        canvas.save();
        canvas.translate(getPaddingLeft() + (width - glyphBounds.width() * scale) / 2,
                getPaddingTop() + (height - glyphBounds.height() * scale) / 2);
        canvas.scale(scale, scale);
        // Applied to points first, this moves the bounds' top-left to the origin before scaling
        // and centering.
        canvas.translate(-glyphBounds.left, -glyphBounds.top);
        tracePaint.setStrokeWidth(strokeWidth / scale);

        // Stays at zero until 1200 ms, then rises linearly to 1 at 2200 ms.
        float fillProgress = constrain((elapsed - FILL_START) / (float) FILL_TIME);
        for (int i = 0; i < glyphs.length; i++) {
            // Glyph i starts 150*i ms late: at 500 ms glyph 2 is at (500-300)/1000 = 0.2.
            float traceProgress = constrain((elapsed - TRACE_DELAY_PER_GLYPH * i) / (float) TRACE_TIME_PER_GLYPH);
            if (traceProgress > 0) {
                // 描过的整条路径先用残留色画出
                tracePaint.setColor(traceResidueColors[i]);
                canvas.drawPath(glyphs[i], tracePaint);
                // 再用描边色画出已经描到的部分
                tracePaint.setColor(traceColors[i]);
                canvas.drawPath(tracedPart(glyphs[i], traceProgress), tracePaint);
            }
            if (fillProgress > 0) {
                int color = fillColors[i];
                fillPaint.setColor(color);
                // setColor already set the color's alpha, and this scales it: an alpha of 255 at
                // progress 0.5 gives 127.
                fillPaint.setAlpha((int) (Color.alpha(color) * fillProgress));
                canvas.drawPath(glyphs[i], fillPaint);
            }
        }
        canvas.restore();
    }

    /**
     * 每一段子路径都取开头的 progress 部分
     */
    private static Path tracedPart(Path glyph, float progress) {
        Path traced = new Path();
        PathMeasure measure = new PathMeasure(glyph, false);
        // A do-while is used because the measure already sits on the first contour; nextContour
        // moves on and returns false after the last one.
        do {
            // With startWithMoveTo true, each piece begins as its own subpath instead of joining
            // the previous contour's end.
            measure.getSegment(0, measure.getLength() * progress, traced, true);
        } while (measure.nextContour());
        return traced;
    }

    private static float constrain(float value) {
        return Math.max(0, Math.min(1, value));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops updates once the view leaves the window; state and elapsed stay where they were.
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * 动画状态变化的回调，状态值见 STATE_* 常量，2 表示开始填充
     */
    public interface OnStateChangeListener {
        void onStateChange(int state);
    }
}
