package com.app.download;

/**
 * String checks for the download code.
 */
public class StringUtil2 {

    /** True for null, "" and text made only of white space. */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
