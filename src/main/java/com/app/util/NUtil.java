/*
 * Wraps a native library that works through one handle, created by initutil and freed by release,
 * with 0 meaning there is no handle. Until initutil has run, get, post, get1 and reset do nothing
 * or return an empty string. get adds the common HTTP fields to URLs that RuntimeData's urlManager
 * recognises before handing them to native code, and post does the same for a field list.
 * checkSelfPermission is a separate runtime permission check.
 */
package com.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;

import java.util.List;

public class NUtil {


    static {
        try {
            // Without the library only the native methods fail, each when it is called.
            System.loadLibrary("util");
        } catch (UnsatisfiedLinkError e) {
        }
    }


    private static native String getData(long context, String data);

    private static native void getData1(long context, Object data);

    private static native String getData2(long context, String data);

    private static native long init(Context ctx, String privateKey);

    private static native void reset(long context, int i);

    private static native void release(long context);

    /**
     * Below VERSION_CODES.M there are no runtime permission checks, so it returns true.
     */
    public static boolean checkSelfPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.checkSelfPermission(permission)
                    == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Native handle: 0 until initutil creates it, and 0 again after release.
     */
    private static long context = 0;

    public static void initutil() {
        initutil(null);
    }

    /**
     * Only a call made while there is no handle creates one; later calls keep the old handle and
     * ignore the new key. The log line shows only whether a key was given, never its value.
     */
    public static void initutil(String privateKey) {
        MLog.i("NUtil", "privateKey:" + (TextUtils.isEmpty(privateKey) ? "empty" : "set"));
        if (context == 0) {
            context = init(RuntimeData.getInstance().getContext(), privateKey);
        }
    }

    public static void release() {
        if (context != 0) {
            release(context);
        }
        context = 0;
    }

    /**
     * Uses the static handle, not the context argument.
     */
    public static String get1(Context context, String data) {

        try {
            if (NUtil.context == 0) {
                return "";
            }

            if (TextUtils.isEmpty(data)) {
                return "";
            }

        } catch (Exception e) {
            Log.e("NUtil", e.getMessage());
        }

        return getData2(NUtil.context, data);

    }

    public static String get(String data) {

        if (context == 0) {
            return "";
        }

        if (TextUtils.isEmpty(data)) {
            return "";
        }

        if (!RuntimeData.getInstance().urlManager.isOurUrl(data)) {
            return data;
        }

        // For /a this sends /a?fields and for /a?x=1 it sends /a?x=1&fields, where fields is the
        // common field string.
        if (data.contains("?")) {
            data = data + "&" + HTTPCaller.Instance().getCommonFieldString();
        } else {
            data = data + "?" + HTTPCaller.Instance().getCommonFieldString();
        }
        return getData(context, data);

    }

    public static void post(List<NameValuePair> data) {

        if (context == 0) {
            return;
        }

        // Appends the common fields to the caller's own list, so the list comes back longer.
        data.addAll(HTTPCaller.Instance().getCommonField());
        getData1(context, data);

    }

    public static void reset() {
        reset(0);
    }

    /**
     * Holds the NUtil class lock while it checks the handle and calls native reset; reset() passes
     * code 0.
     */
    public static void reset(int code) {

        synchronized (NUtil.class) {

            if (context == 0) {
                return;
            }


            reset(context, code);
        }

    }

}
