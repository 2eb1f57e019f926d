/*
 * Formats second counts as clock-style strings and voice lengths, and checks whether two
 * millisecond timestamps fall on the same local calendar day.
 */
package com.bravatro.kiwi.util;

import android.annotation.SuppressLint;

import java.util.TimeZone;

public class TimeUtil {
    public static String formatDuration(long value) {
        if (value < 60) {
            return padTwoDigits(0) + ":" + padTwoDigits(value);
        }else if (value < 60 * 60) {
            return padTwoDigits(value / 60) + ":" + padTwoDigits(value % 60);
        } else if (value < 24 * 60 * 60) {
            // For 3725 s: duration is 62, ss is 5, mm is 1 and hh is 2, which gives "01:02:05" as
            // hours, minutes and seconds.
            long duration = value / 60;
            long ss = value % 60;
            long mm = duration / 60;
            long hh = duration % 60;
            return padTwoDigits(mm) + ":" + padTwoDigits(hh) + ":" + padTwoDigits(ss);
        }else if (value >= 24 * 60 * 60) {
            // For 90061 s: duration is 1501, ss is 1, mm is 25 and hh is 1, so the output is
            // "01天01:01:01", days first.
            long duration = value / 60;
            long ss = value % 60;
            long mm = duration / 60;
            long hh = mm % 24;
            return padTwoDigits(mm / 24) + "天" + padTwoDigits(hh) + ":" + padTwoDigits(duration % 60) + ":" + padTwoDigits(ss);
        } else {
            return "--";
        }
    }
    public static String padTwoDigits(long value) {
        String result = String.valueOf(value);
        // Only one-character results get a leading zero: 7 becomes "07", and 123 is returned
        // unchanged.
        if (result.length() < 2) {
            return "0" + value;
        }
        return String.valueOf(value);
    }

    /**
     * 语音格式化
     */
    @SuppressLint("DefaultLocale")
    public static String formatVoiceDuration(Integer secondTime) {
        if (secondTime == null || secondTime < 1) {
            return "1\"";
        }
        int hour = secondTime / 3600;
        int miniteTOT = secondTime % 3600;

        int minute = miniteTOT / 60;
        int secont = miniteTOT % 60;

        if (hour <= 0 && minute <= 0) {
            // %2d pads with a space rather than a zero, so 5 s gives a space, a 5 and the second
            // mark.
            return String.format("%2d\"", secont);
        }
        if (hour <= 0) {
            return String.format("%2d'%2d\"", minute, secont);
        }
        // Any value of at least one hour reaches this format, so 3605 seconds shows "01:00'05\"".
        return String.format("%02d:%02d'%02d\"", hour, minute, secont);
    }


    /**
     * 判断两个时间戳是否是同一天(按默认时区)
     */
    public static boolean isSameDay(long timeA, long timeB) {
        long interval = timeA - timeB;
        // The 24-hour window rejects far-apart times first. Times that are close together still
        // need the day-index check, because they can fall on either side of midnight.
        return interval < 1000 * 60 * 60 * 24 && interval > -1000 * 60 * 60 * 24
                && getDayIndex(timeA) == getDayIndex(timeB);
    }

    private static long getDayIndex(long time) {
        // The offset is looked up for this instant, so daylight-saving changes apply per timestamp
        // before the division by one day in milliseconds.
        int zoneOffset = TimeZone.getDefault().getOffset(time);
        return (time + zoneOffset) / (1000 * 60 * 60 * 24);
    }
}
