/*
 * Static helpers shared across the app: logging under one tag, default and named SharedPreferences
 * access typed by the value given, connectivity and Wi-Fi checks, screen size and dp/px
 * conversion, clipboard, toast and soft keyboard, the first non-loopback IPv4 address, and a
 * minimal GET-to-JSON request. Most helpers use APP.getContext(), so callers pass no context. The
 * HTTP helper runs its network call on a new thread and posts results back through a main-looper
 * Handler, so listeners may touch views.
 */
package com.fendato.cwallpaper.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fendato.cwallpaper.app.APP;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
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
        // A missing ConnectivityManager and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getScreenWidth() {
        DisplayMetrics metrics = APP.getContext().getResources().getDisplayMetrics();
        // Reads the current display metrics, so width and height swap when the orientation
        // changes.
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
            // Returns the first match in interface enumeration order; only 4-byte addresses are
            // IPv4, so IPv6 and loopback entries are skipped.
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
        // Reached when nothing matches or the enumeration throws.
        return "127.0.0.1";
    }

    /**
     * 某个偏好设置文件中的值，类型与默认值相同（boolean / int / long / float / String）
     */
    public static Object getPreference(String fileName, String key, Object defaultValue) {
        SharedPreferences preferences = APP.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The getter is chosen by the default's runtime type, e.g. a default of 0 reads with
        // getInt and returns an Integer. A null default, or any other type such as Double, reads a
        // String via toString. The caller must cast the Object result.
        if (defaultValue instanceof Boolean) return preferences.getBoolean(key, (Boolean) defaultValue);
        if (defaultValue instanceof Integer) return preferences.getInt(key, (Integer) defaultValue);
        if (defaultValue instanceof Long) return preferences.getLong(key, (Long) defaultValue);
        if (defaultValue instanceof Float) return preferences.getFloat(key, (Float) defaultValue);
        return preferences.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void putPreference(String fileName, String key, Object value) {
        SharedPreferences.Editor editor = APP.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        // The stored type follows the value's runtime type, as in getPreference. Writing 5 and
        // reading with default 0 round-trips; writing 5L and reading with default 0 does not.
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else if (value instanceof Float) editor.putFloat(key, (Float) value);
        else editor.putString(key, value == null ? null : value.toString());
        // apply() updates memory at once and writes to disk asynchronously, so no result or error
        // reaches the caller.
        editor.apply();
    }

    /**
     * 当前是否连着 WiFi
     */
    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) APP.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // True only for a connected active network of TYPE_WIFI; mobile data returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int dpToPx(float dp) {
        // Scales by density and rounds, e.g. 16 dp at density 3.0 gives 48 px, and pxToDp turns 50
        // px into 17 dp (16.67 rounded).
        return Math.round(dp * APP.getContext().getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(float px) {
        return Math.round(px / APP.getContext().getResources().getDisplayMetrics().density);
    }

    public static void showToast(String message) {
        Toast.makeText(APP.getContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void copyToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) APP.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void showSoftInput(View view) {
        // Focus is requested first because the input method shows for the focused view.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) APP.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(View view) {
        InputMethodManager manager = (InputMethodManager) APP.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so any view attached to the window will do.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * GET 请求的回调，在主线程调用
     */
    public interface HttpCallbackListener {
        void onFinish(JSONObject response);

        void onError(Exception e);
    }

    /**
     * 在后台线程发 GET 请求，把返回的 JSON 交给回调
     */
    public static void sendHttpRequest(final String address, final HttpCallbackListener listener) {
        // Created on the calling thread but bound to the main looper, so callbacks run on the UI
        // thread whichever thread calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(address).openConnection();
                    connection.setRequestMethod("GET");
                    // Both connecting and reading give up after 8 seconds, which ends in onError.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Line breaks between lines are dropped; JSON does not depend on them
                        // between tokens.
                        response.append(line);
                    }
                    reader.close();
                    // Invalid JSON throws here and is reported through onError, the same as a
                    // network failure.
                    final JSONObject result = new JSONObject(response.toString());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(result);
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                } finally {
                    // Runs after success or failure, releasing the connection in both cases.
                    if (connection != null) connection.disconnect();
                }
            }
        }).start();
    }
}
