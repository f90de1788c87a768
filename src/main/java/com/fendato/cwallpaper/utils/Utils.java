/*
 * Collects small helpers for the app's screens: parsing and humanizing timestamps, login checks
 * against the current Bmob user, text counting, image url sizing and sharing a file. formatTime
 * builds on stringToDate, and checkLogin builds on isLoggedIn and opens LoginActivity when that
 * check fails.
 */
package com.fendato.cwallpaper.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.fendato.cwallpaper.config.Constant;
import com.fendato.cwallpaper.module.login.LoginActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.bmob.v3.BmobUser;

/**
 * 工具：日期转换等
 */
public class Utils {

    /**
     * 把 "yyyy-MM-dd HH:mm:ss" 格式的时间（如 createdAt）转为 Date，格式不对时返回 null
     */
    public static Date stringToDate(String time) {
        try {
            // The NullPointerException catch makes a null input return null as well.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    //登录页，返回时带 RESULT_OK（与主界面打开登录页的请求码相同）
    public static final int REQUEST_LOGIN = 134;

    /**
     * 是否有用户登录
     */
    public static boolean isLoggedIn() {
        return BmobUser.getCurrentUser() != null;
    }

    /**
     * 登录检查：已登录返回 true；未登录时打开登录页并返回 false
     */
    public static boolean checkLogin(Context context) {
        if (isLoggedIn()) return true;
        Intent intent = new Intent(context, LoginActivity.class);
        // An Activity can start the login page for a result with REQUEST_LOGIN; any other context
        // gets no result and needs NEW_TASK to start an Activity.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_LOGIN);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return false;
    }

    /**
     * objectId 是否为当前登录用户
     */
    public static boolean isCurrentUser(String objectId) {
        BmobUser user = BmobUser.getCurrentUser();
        // A null objectId never matches, and with no signed-in user the result is false.
        return user != null && user.getObjectId() != null && user.getObjectId().equals(objectId);
    }

    /**
     * 发表时间的显示：刚刚、N分钟前、N小时前、N天前，一个月以前显示日期
     */
    public static String formatTime(String time) {
        Date date = stringToDate(time);
        // Text that cannot be parsed is shown unchanged.
        if (date == null) return time;
        // Integer division truncates: 90 minutes ago gives "1小时前", 29.9 days gives "29天前", and 30
        // days or more shows the date. A time in the future gives a negative diff and "刚刚".
        long diff = System.currentTimeMillis() - date.getTime();
        long minute = 60 * 1000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        if (diff < minute) return "刚刚";
        if (diff < hour) return diff / minute + "分钟前";
        if (diff < day) return diff / hour + "小时前";
        if (diff < 30 * day) return diff / day + "天前";
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * 字数：不计空白字符
     */
    public static int countWords(String text) {
        if (text == null) return 0;
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) count++;
        }
        return count;
    }

    /**
     * 文字长度：汉字等非 ASCII 字符记 2，其余记 1
     */
    public static int getTextLength(String text) {
        if (text == null) return 0;
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Counts UTF-16 chars: "ab汉" gives 1+1+2=4, and each half of a surrogate pair counts
            // 2.
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /**
     * 图片地址的指定宽度版本（地址后加宽度参数）
     */
    public static String resizeImageUrl(String url, String width) {
        if (url == null) return null;
        // Example: "a.jpg" with width 300 gives "a.jpg?w=300", and "a.jpg?v=1" gives
        // "a.jpg?v=1&w=300"; an existing w parameter is not removed.
        return url + (url.contains("?") ? "&" : "?") + "w=" + width;
    }

    /**
     * 新版本安装包是否已下载
     */
    public static boolean isUpdateApkDownloaded(Context context) {
        // Only checks that a file exists at the update path; the context is not read.
        return new File(Constant.UPDATE_APK_PATH).exists();
    }

    /**
     * 用系统分享发送一张图片
     */
    public static void shareImage(String path, Context context) {
        // The authority is the package name plus ".fileprovider", and getUriForFile throws if the
        // file lies outside the folders that provider exposes.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The read grant lets the chosen app open the content uri.
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
