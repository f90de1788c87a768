/*
 * Maps stored preference values for image quality and automatic update download to labels from
 * string resources. A null value shows as an empty string and an unknown value is shown as stored,
 * so an option without a case appears as its raw key instead of failing.
 */
package com.fendato.cwallpaper.utils;

import android.content.Context;

import com.fendato.cwallpaper.R;

/**
 * 设置项的值（存在偏好设置里的）与显示名称的对应
 */
public class ValuesUtils {

    /**
     * 画质：standard / high / top / original
     */
    public static String getQualityName(Context context, String value) {
        if (value == null) return "";
        // A switch on a String compares with equals, so matching is case-sensitive.
        switch (value) {
            case "standard":
                return context.getString(R.string.quality_standard);
            case "high":
                return context.getString(R.string.quality_high);
            case "top":
                return context.getString(R.string.quality_top);
            case "original":
                return context.getString(R.string.quality_original);
            default:
                return value;
        }
    }

    /**
     * 自动下载更新：wifi / never
     */
    public static String getAutoDownloadName(Context context, String value) {
        if (value == null) return "";
        switch (value) {
            case "wifi":
                return context.getString(R.string.auto_download_wifi);
            case "never":
                return context.getString(R.string.auto_download_never);
            default:
                return value;
        }
    }
}
