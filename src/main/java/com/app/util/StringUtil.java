package com.app.util;

import android.text.TextUtils;

/**
 * String helpers.
 */
public class StringUtil {

    /** The text with its first letter in upper case ("name" gives "Name"). */
    public static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }
}
