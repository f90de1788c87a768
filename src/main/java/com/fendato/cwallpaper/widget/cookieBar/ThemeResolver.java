package com.fendato.cwallpaper.widget.cookieBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;

/**
 * Resolves theme attributes into actual colors
 */
public class ThemeResolver {

    /**
     * Resolves attributes to a color. If not resolved, color will be 0
     *
     * @param context The context in which to get the theme
     * @param attr    The attribute in the theme to resolve into a color
     * @return The color resolved
     */
    public static int getColor(Context context, @AttrRes int attr) {
        return getColor(context, attr, 0);
    }

    /**
     * Resolves attributes to a color. If not resolved, defValue will be returned
     *
     * @param context  The context in which to get the theme
     * @param attr     The attribute in the theme to resolve into a color
     * @param defValue Value to return if error is encountered during resolution
     * @return The color resolved
     */
    public static int getColor(Context context, @AttrRes int attr, int defValue) {

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attr});

        try {
            return typedArray.getColor(0, defValue);
        } finally {
            typedArray.recycle();
        }
    }
}
