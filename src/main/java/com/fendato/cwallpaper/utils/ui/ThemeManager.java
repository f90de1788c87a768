/*
 * Keeps whether the light theme is selected in a lazily created singleton backed by the
 * turing_theme_manager preferences. It also reads text and button colors from the current theme's
 * ThemeColor attributes. The flag is loaded once in the constructor, defaulting to true, and
 * setLightTheme updates both memory and storage.
 */
package com.fendato.cwallpaper.utils.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;

import com.fendato.cwallpaper.R;

public class ThemeManager {

    private static ThemeManager instance;

    /**
     * Uses double-checked creation. The context matters only on the first call; later calls return
     * the existing instance.
     */
    public static ThemeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager(context);
                }
            }
        }
        return instance;
    }

    private boolean lightTheme;//是否为明亮的主题

    private ThemeManager(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("turing_theme_manager", Context.MODE_PRIVATE);
        lightTheme = sharedPreferences.getBoolean("light_theme", true);
    }

    public boolean getLightTheme() {
        return lightTheme;
    }

    /**
     * apply() writes in the background, but the field changes at once, so getLightTheme reflects
     * the new value immediately.
     */
    public void setLightTheme(Context context, boolean lightTheme) {
        this.lightTheme = lightTheme;
        SharedPreferences.Editor editor = context.getSharedPreferences("turing_theme_manager", Context.MODE_PRIVATE).edit();
        editor.putBoolean("light_theme", lightTheme);
        editor.apply();
    }

    /**
     * 获取主题强调色的标题颜色
     */
    @ColorInt
    public static int getThemeTitleColor(Context context) {
        // Reads index 3 of the ThemeColor array from the context's theme and falls back to the
        // light title color when it is unset. The array must be recycled after use.
        TypedArray array = context.obtainStyledAttributes(R.styleable.ThemeColor);
        int stringCode = array.getColor(3, ContextCompat.getColor(context, R.color.colorTextTitle_light));
        array.recycle();
        return stringCode;
    }

    /**
     * 获取主题强调色的副标题颜色
     */
    @ColorInt
    public static int getThemeSubtitleColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(R.styleable.ThemeColor);
        int stringCode = array.getColor(4, ContextCompat.getColor(context, R.color.colorTextSubtitle_light));
        array.recycle();
        return stringCode;
    }

    @ColorInt
    public static int getThemeButtonColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(R.styleable.ThemeColor);
        // Same pattern as the title color, using index 7 and the light button color as the
        // fallback.
        int stringCode = array.getColor(7, ContextCompat.getColor(context, R.color.button_light));
        array.recycle();
        return stringCode;
    }
}
