/*
 * Tests the whole text an edit would produce, not just the typed characters, against one pattern;
 * returning null keeps the edit and returning an empty string cancels it.
 */
package com.fendato.cwallpaper.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤：只允许数字和一个小数点，小数点后最多两位
 */
public class CashierFilter implements InputFilter {

    private static final Pattern AMOUNT = Pattern.compile("^\\d*(\\.\\d{0,2})?$");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rebuilds the text as it would be after the edit. For example, dest "12.3" plus a typed
        // "4" gives "12.34", which is kept; typing a further "5" gives "12.345", which is dropped.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (AMOUNT.matcher(result).matches()) {
            return null;
        }
        return "";
    }
}
