package com.fendato.cwallpaper.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.fendato.cwallpaper.app.APP;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 通用工具：日志、偏好设置、网络状态、屏幕尺寸
 */
public class CUtils {

    private static final String TAG = "CWallpaper";

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * 应用的默认偏好设置
     */
    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(APP.getContext());
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) APP.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = APP.getContext().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = APP.getContext().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 本机的 IPv4 地址（非回环），没有时返回 127.0.0.1
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            logInfo("获取本机IP失败：" + e.getMessage());
        }
        return "127.0.0.1";
    }
}
