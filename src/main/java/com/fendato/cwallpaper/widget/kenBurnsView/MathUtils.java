package com.fendato.cwallpaper.widget.kenBurnsView;

import android.graphics.RectF;

public class MathUtils {

    /**
     * Truncate to a certain precision and round
     *
     * @param value           The value to be truncated and rounded
     * @param numDecimalPlace The precision digits
     * @return The value truncated
     */
    protected static float truncate(float value, int numDecimalPlace) {
        float shift = (float) Math.pow(10, numDecimalPlace);
        return (float) Math.round(value * shift) / shift;
    }

    /**
     * Returns true if they have same aspect ratio, at a 3 decimal precision
     *
     * @return true if they have same aspect ratio
     */
    protected static boolean haveSameAspectRatio(RectF rect1, RectF rect2) {
        final float EPSILON = 0.01f;
        float ratio1 = MathUtils.truncate(MathUtils.getRectRatio(rect1), 3);
        float ratio2 = MathUtils.truncate(MathUtils.getRectRatio(rect2), 3);
        return Math.abs(ratio1 - ratio2) <= EPSILON;
    }

    protected static float getRectRatio(RectF rect) {
        return rect.width() / rect.height();
    }
}
