/*
 * Builds a gift animation URL by appending a frameSize query parameter to the message's SVGA name,
 * and parses that parameter back out. buildAnimUrl picks the number from three inputs: whether the
 * message involves the current user, the device's Android version, and the runtime low-memory
 * flag. It then hands the number to appendFrameSize. parseFrameSize reads whatever follows the
 * last "frameSize=" marker.
 */
package com.bravatro.giftanim;

import android.os.Build;
import android.text.TextUtils;

import com.app.model.RuntimeData;

public class FrameSizeUtils {


    public static String buildAnimUrl(GiftMessage message) {
        if (message == null) return "";
        String svgaName = message.getSvgaName();
        if (TextUtils.isEmpty(svgaName)) return "";
        // Both the message's user id and its gift id are turned into strings and compared with the
        // runtime user id. A match on either one counts as the current user's own gift.
        boolean isMe = TextUtils.equals(String.valueOf(message.getUserId()), RuntimeData.getInstance().getUserId())
                || TextUtils.equals(String.valueOf(message.getGiftId()), RuntimeData.getInstance().getUserId());
        int value;
        // For other users' gifts the size depends on the Android version and memory. On P or later
        // it is 200 with low memory and 400 without. On O it is 300, or 150 with low memory. On M
        // it is 200, or 150 with low memory. Below M it is always 100.
        if (!isMe) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                value = RuntimeData.getInstance().isLowMemory() ? 200 : 400;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                value = 300;
                if (RuntimeData.getInstance().isLowMemory()) {
                    value = 150;
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    value = RuntimeData.getInstance().isLowMemory() ? 150 : 200;
                } else {
                    value = 100;
                }
            }
        } else if (RuntimeData.getInstance().isLowMemory()) {
            value = 400;
        } else {
            // An own gift on a device without low memory gets -1, and -1 is still appended as the
            // frameSize value.
            value = -1;
        }
        return appendFrameSize(svgaName, value);
    }

    public static int parseFrameSize(String svgaName) {
        if (TextUtils.isEmpty(svgaName)) return -1;
        // For "a.svga?frameSize=300" the split gives ["a.svga?", "300"], so the result is 300. For
        // "a?frameSize=300&x=1" the last part is "300&x=1", which fails to parse and yields -1. A
        // name without the marker also yields -1.
        String[] split = svgaName.split("frameSize=");
        try {
            if (split.length > 1) {
                return Integer.parseInt(split[split.length - 1]);
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }


    /**
     * Uses "&" when the URL already has a query string and "?" otherwise. For example, "a.svga"
     * becomes "a.svga?frameSize=200".
     */
    private static String appendFrameSize(String url, int frameSize) {
        if (url.contains("?")) {
            return url + "&frameSize=" + frameSize;
        } else {
            return url + "?frameSize=" + frameSize;
        }
    }

}
