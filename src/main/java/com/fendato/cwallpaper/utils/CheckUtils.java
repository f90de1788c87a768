/*
 * Validates phone input with one precompiled pattern; null is rejected instead of throwing.
 */
package com.fendato.cwallpaper.utils;

import java.util.regex.Pattern;

/**
 * 输入检查
 */
public class CheckUtils {

    /**
     * Needs exactly 11 digits: a 1, then a digit from 3 to 9, then nine more; any other character
     * fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为 11 位手机号
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
