/*
 * Image view that draws its picture only inside the largest circle centered in the view.
 * onSizeChanged rebuilds the circular clip path for the new bounds, and onDraw applies that path
 * around the normal image drawing.
 */
package com.fendato.cwallpaper.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形头像：图片只画在view内切的圆里
 */
public class AvatarView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public AvatarView(Context context) {
        this(context, null);
    }

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // For a 100x60 view the circle is centered at (50, 30) with radius 30, so it touches the
        // top and bottom edges and leaves the sides blank.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore confine the clip to the image drawing, so anything drawn later on the
        // same canvas is not cut to the circle.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
