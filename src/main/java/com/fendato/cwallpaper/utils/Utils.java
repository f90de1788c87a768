package com.fendato.cwallpaper.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工具：日期转换等
 */
public class Utils {

    /**
     * 把 "yyyy-MM-dd HH:mm:ss" 格式的时间（如 createdAt）转为 Date，格式不对时返回 null
     */
    public static Date stringToDate(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
