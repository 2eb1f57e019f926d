/*
 * Formats a duration in seconds as mm:ss, hh:mm:ss or dd天hh:mm:ss, padding each part to at least
 * two digits. Example: 3725 gives m=62, s=5, h=1, m=2, so "01:02:05"; 90061 gives "01天01:01:01".
 */
package com.app.calldialog;

/**
 * 通话时长格式化，精确到秒
 */
public class DurationFormatter {

    public static String format(long seconds) {
        if (seconds < 60) {
            return padTwoDigits(0) + ":" + padTwoDigits(seconds);
        } else if (seconds >= 60 && seconds < 3600) {
            long m = seconds / 60;
            long s = seconds % 60;
            return padTwoDigits(m) + ":" + padTwoDigits(s);
        } else if (seconds >= 3600 && seconds < 86400) {
            long m = seconds / 60;
            long s = seconds % 60;
            long h = m / 60;
            m = m % 60;
            return padTwoDigits(h) + ":" + padTwoDigits(m) + ":" + padTwoDigits(s);
        } else if (seconds >= 86400) {
            long m = seconds / 60;
            long h = m / 60;
            long s = seconds % 60;
            m = m % 60;
            long d = h / 24;
            h = h % 24;
            return padTwoDigits(d) + "天" + padTwoDigits(h) + ":" + padTwoDigits(m) + ":" + padTwoDigits(s);
        }
        return  "--";
    }

    /**
     * Adds a leading zero only when the text is shorter than two characters, so 7 becomes "07" and
     * 123 stays "123".
     */
    public static  String padTwoDigits(long tRet) {
        if (String.valueOf(tRet).length() < 2) {
            return "0" + tRet;
        }
        return String.valueOf(tRet);
    }
}
