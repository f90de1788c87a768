/*
 * Builds short toasts, prefixing success and error messages with a check or cross mark and leaving
 * info messages unchanged. Each method only creates the Toast.
 */
package com.fendato.cwallpaper.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

/**
 * 提示条：成功、错误、普通信息三种，返回的 Toast 由调用方 show()
 */
public class Toasty {

    private Toasty() {
    }

    public static Toast success(@NonNull Context context, @NonNull CharSequence message) {
        return Toast.makeText(context, "✔ " + message, Toast.LENGTH_SHORT);
    }

    public static Toast error(@NonNull Context context, @NonNull CharSequence message) {
        return Toast.makeText(context, "✘ " + message, Toast.LENGTH_SHORT);
    }

    public static Toast info(@NonNull Context context, @NonNull CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
