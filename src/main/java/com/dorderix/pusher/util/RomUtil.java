/*
 * Detects the phone maker's Android ROM by reading system properties through the getprop shell
 * command, falling back to Build.DISPLAY and Build.MANUFACTURER. isRom resolves the ROM code once,
 * caches it and compares it exactly with the requested name; the brand checks build on it.
 * getRomName walks the same property order on every call but returns a display name instead. Both
 * methods overwrite the shared propValue as they probe.
 */
package com.dorderix.pusher.util;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtil {

    private static RomType romType;

    /**
     * Each brand check ORs two exact matches against the cached code, e.g. a device without the
     * emui property whose manufacturer is "huawei" caches "HUAWEI" and passes the second test.
     */
    public static boolean isHuawei(){
        return isRom("EMUI")||isRom("HUAWEI");
    }

    public static boolean isXiaomi(){
        return isRom("MIUI")||isRom("XIAOMI");
    }

    public static boolean isVivo() {
        return isRom("VIVO")||isRom("VIVO");
    }

    public static boolean isOppo() {
        return isRom("OPPO")||isRom("OPPO");
    }

    public static boolean isMeizu(){
        return isRom("FLYME")||isRom("MEIZU");
    }


    /**
     * ROM类型
     */
    public enum RomType {

        MIUI, EMUI, FLYME, VIVO, OPPO
    }

    /**
     * Holds the last probed value, and is rewritten by both getRomName and isRom; it ends as the
     * matched property, Build.DISPLAY, or "unknown".
     */
    private static String propValue = null;
    /**
     * Unlike isRom, this method caches nothing and runs up to five getprop processes on every
     * call; the first non-empty property in the order MIUI, EMUI, OPPO, vivo, Smartisan decides
     * the name.
     */
    public static String getRomName() {
        if (!TextUtils.isEmpty(propValue = getProp("ro.miui.ui.version.name"))) {
            return "小米";
        } else if (!TextUtils.isEmpty(propValue = getProp("ro.build.version.emui"))) {
            return "华为";
        } else if (!TextUtils.isEmpty(propValue = getProp("ro.build.version.opporom"))) {
            return "OPPO";
        } else if (!TextUtils.isEmpty(propValue = getProp("ro.vivo.os.version"))) {
            return "VIVO";
        } else if (!TextUtils.isEmpty(propValue = getProp("ro.smartisan.version"))) {
            return "锤子";
        } else {
            // Flyme has no property probed here, so it is recognised only by "FLYME" appearing
            // anywhere in the build display string, compared in upper case.
            propValue = Build.DISPLAY;
            if (propValue.toUpperCase().contains("FLYME")) {
                return "魅族";
            } else {
                propValue = "unknown";
                // Any other maker is returned as its upper-cased manufacturer string, except
                // Samsung, which gets its own display name.
                String manufacturer = Build.MANUFACTURER.toUpperCase();
                if(TextUtils.equals(manufacturer,"SAMSUNG")){
                    return "三星";
                }
                return manufacturer;
            }
        }
    }


    /**
     * Stays null until the first isRom call and is never reset, so the detected ROM is fixed for
     * the life of the process.
     */
    private static String cachedRom = null;

    /**
     * 判断rom类型
     *
     * @param rom 可以参考枚举
     * @return 是否是给定的系统
     */
    public static boolean isRom(String rom) {
        // Once cached, the answer is a case-sensitive equals, so callers must pass upper-case
        // codes such as "MIUI", not "miui".
        if (cachedRom != null) {
            return cachedRom.equals(rom);
        }
        if (!TextUtils.isEmpty(propValue = getProp("ro.miui.ui.version.name"))) {
            cachedRom = "MIUI";
        } else if (!TextUtils.isEmpty(propValue = getProp("ro.build.version.emui"))) {
            cachedRom = "EMUI";
        } else if (!TextUtils.isEmpty(propValue = getProp("ro.build.version.opporom"))) {
            cachedRom = "OPPO";
        } else if (!TextUtils.isEmpty(propValue = getProp("ro.vivo.os.version"))) {
            cachedRom = "VIVO";
        } else if (!TextUtils.isEmpty(propValue = getProp("ro.smartisan.version"))) {
            cachedRom = "SMARTISAN";
        } else {
            propValue = Build.DISPLAY;
            if (propValue.toUpperCase().contains("FLYME")) {
                cachedRom = "FLYME";
            } else {
                propValue = "unknown";
                // Unknown ROMs are cached as the upper-cased manufacturer, so isRom("SAMSUNG") can
                // match even though that is not an enum value.
                cachedRom = Build.MANUFACTURER.toUpperCase();
            }
        }
        return cachedRom.equals(rom);
    }

    /**
     * 读取系统属性
     *
     * @param propName 键
     * @return 值
     */
    public static String getProp(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            // Failing to start the process or read from it is logged and turned into null, which
            // the callers treat like an absent property.
            Log.e("RomUtil", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (p != null) {
                // The child process is destroyed whether or not reading succeeded, so no getprop
                // process is left running.
                p.destroy();
            }
        }
        return line;
    }

}
