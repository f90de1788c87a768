/*
 * Shows a drawable that can be pinch-zoomed, double-tapped to toggle between fit and twice that
 * size, and dragged while zoomed. A fit-center baseMatrix is combined with a user outerMatrix;
 * every gesture edits outerMatrix, and applyMatrix then corrects it so the image stays centered or
 * covers the view before the combined matrix is drawn. canScrollHorizontally exposes whether the
 * zoomed image still has hidden content at that edge.
 */
package com.fendato.cwallpaper.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 可双指缩放、双击放大/还原、放大后拖动的图片。
 * 图片先按 fitCenter 放进view，缩放和拖动叠加在其上；单击仍交给 OnClickListener。
 */
public class PinchImageView extends AppCompatImageView {

    /**
     * Zoom limits are relative to the fit-center size: 1 means fitted, 4 means four times that.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    // 图片按 fitCenter 放入view的矩阵
    private final Matrix baseMatrix = new Matrix();
    // 用户的缩放和拖动
    private final Matrix outerMatrix = new Matrix();
    /**
     * Scratch matrix reused for baseMatrix followed by outerMatrix.
     */
    private final Matrix drawMatrix = new Matrix();

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the incremental factor so the total stays within 1..4. Example: at scale
                // 3 a factor of 1.5 would give 4.5, so it becomes 4/3; at scale 1 a factor of 0.8
                // becomes 1.
                float factor = detector.getScaleFactor();
                float current = getCurrentScale();
                if (current * factor > MAX_SCALE) {
                    factor = MAX_SCALE / current;
                } else if (current * factor < 1f) {
                    factor = 1f / current;
                }
                outerMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is needed for GestureDetector to go on reporting taps,
                // double taps and scrolls for the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Taps go through performClick only once a double tap is ruled out, so a double
                // tap does not also fire the click listener.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in returns to fit; at fit it zooms twice around the tapped point.
                if (getCurrentScale() > 1f) {
                    outerMatrix.reset();
                } else {
                    outerMatrix.setScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging is ignored while pinching or at fit size, where the image cannot move
                // past the bounds anyway.
                if (scaleDetector.isInProgress() || getCurrentScale() <= 1f) {
                    return false;
                }
                // GestureDetector reports distance as previous minus current position, so it is
                // negated to move the image with the finger.
                outerMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 缩放中时，不让外层（如ViewPager）抢走触摸；放大后由 canScrollHorizontally 决定是否翻页
        if (event.getPointerCount() > 1) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event so both detectors receive the whole gesture.
        return true;
    }

    /**
     * 放大后图片在该方向还有未显示的部分时才可以横向滚动，ViewPager 据此决定是否翻页
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        if (getCurrentScale() <= 1f) {
            return false;
        }
        RectF rect = getImageRect();
        if (rect == null) {
            return false;
        }
        if (direction < 0) {
            // The 0.5 pixel slack keeps float rounding from reporting an edge that is already
            // flush with the view as scrollable.
            return rect.left < -0.5f;
        }
        return rect.right > getWidth() + 0.5f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // If this runs from the superclass constructor, the fields are not yet assigned.
        if (outerMatrix == null) {
            return;
        }
        outerMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // A new size invalidates the user's zoom, but a layout with an unchanged frame keeps it.
        if (changed) {
            outerMatrix.reset();
        }
        updateBaseMatrix();
        return changed;
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            baseMatrix.setRectToRect(
                    new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        // Runs even when the base stays identity, so the shown matrix is always refreshed.
        applyMatrix();
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        outerMatrix.getValues(values);
        // Only outerMatrix is read, and it only ever gets uniform scales and translations, so X
        // scale is the user's zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Returns the image bounds in view coordinates under the current matrices, or null with no
     * drawable.
     */
    private RectF getImageRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(outerMatrix);
        drawMatrix.mapRect(rect);
        return rect;
    }

    /**
     * 拖动不超出图片边缘：图片比view小的方向居中，比view大的方向边缘不离开view
     */
    private void applyMatrix() {
        RectF rect = getImageRect();
        if (rect != null) {
            float dx = 0;
            float dy = 0;
            // Example: a 1080-wide view and an 800-wide image at left 100 gives dx = 140 - 100 =
            // 40, centering it; a 2000-wide image at left 50 gives dx = -50, pinning its left
            // edge.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            outerMatrix.postTranslate(dx, dy);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(outerMatrix);
        setImageMatrix(drawMatrix);
    }
}
