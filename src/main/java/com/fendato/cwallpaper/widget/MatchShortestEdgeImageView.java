/*
 * Scales a drawable uniformly so its shorter side exactly fills the matching side of the padded
 * view, then centers it so the overflow on the long side is cropped evenly. The matrix is rebuilt
 * whenever the drawable or the view frame changes.
 */
package com.fendato.cwallpaper.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 图片按其短边缩放到与view对应的边一样长，居中显示：
 * 竖图宽度等于view宽，横图高度等于view高，长边超出的部分裁掉
 */
public class MatchShortestEdgeImageView extends AppCompatImageView {

    public MatchShortestEdgeImageView(Context context) {
        this(context, null);
    }

    public MatchShortestEdgeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is what makes setImageMatrix take effect.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        // Rebuilds after every frame change, since the scale depends on the view size.
        updateMatrix();
        return changed;
    }

    private void updateMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the size is zero, so nothing is computed until a later setFrame.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int drawableWidth = drawable.getIntrinsicWidth();
        int drawableHeight = drawable.getIntrinsicHeight();
        if (drawableWidth <= 0 || drawableHeight <= 0) {
            return;
        }
        // A square image uses the width branch. Example: a 1000x2000 image in a 540x960 view gives
        // scale 0.54, a 540x1080 result and a vertical offset of -60; a 2000x1000 image in the
        // same view gives scale 0.96 and an offset of (540-1920)/2 = -690.
        float scale = drawableWidth <= drawableHeight
                ? viewWidth / (float) drawableWidth
                : viewHeight / (float) drawableHeight;
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
                (viewHeight - drawableHeight * scale) / 2f);
        setImageMatrix(matrix);
    }
}
