package com.app.util;

import android.content.Context;

import java.util.Locale;

/**
 * The language the user picked: 0 follows the system, 1 is Chinese, 2 is English.
 */
public class LocalManageUtil {

    private static final String KEY = "select_language";
    private static final String[] CODES = {null, "zh", "en"};

    public static void saveSelectLanguage(Context context, int select) {
        SPManager.getInstance(context).putInt(KEY, select);
    }

    /** The language code of the saved choice, e.g. "zh". */
    public static String getLocalSaveLanguage(Context context) {
        int select = SPManager.getInstance(context).getInt(KEY, 0);
        if (select > 0 && select < CODES.length) {
            return CODES[select];
        }
        return Locale.getDefault().getLanguage();
    }
}
