package com.fendato.cwallpaper.widget.kenBurnsView;

import android.graphics.RectF;
import android.view.animation.Interpolator;

/**
 * One Ken Burns move: the visible rect pans and zooms from a source rect to a destination rect
 * of the same aspect ratio over a given duration.
 */
public class Transition {

    private final RectF srcRect;
    private final RectF dstRect;
    private final long duration;
    private final Interpolator interpolator;
    private final RectF currentRect = new RectF();

    public Transition(RectF srcRect, RectF dstRect, long duration, Interpolator interpolator) {
        if (!MathUtils.haveSameAspectRatio(srcRect, dstRect)) {
            throw new IllegalArgumentException("起止矩形的宽高比不同");
        }
        this.srcRect = srcRect;
        this.dstRect = dstRect;
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The rect to show after elapsedTime milliseconds of this transition.
     */
    public RectF getInterpolatedRect(long elapsedTime) {
        float progress = interpolator.getInterpolation(Math.min((float) elapsedTime / duration, 1f));
        currentRect.set(
                srcRect.left + (dstRect.left - srcRect.left) * progress,
                srcRect.top + (dstRect.top - srcRect.top) * progress,
                srcRect.right + (dstRect.right - srcRect.right) * progress,
                srcRect.bottom + (dstRect.bottom - srcRect.bottom) * progress);
        return currentRect;
    }
}
