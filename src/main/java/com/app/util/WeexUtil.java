package com.app.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Where the downloaded page (weex/theme) files live, and small url and file helpers for them.
 */
public class WeexUtil {

    /** The directory theme packages are unpacked into. */
    public static String getWeexJsPath() {
        String dir = StorageUtil.getInternalFileStorageDirectory() + "weex";
        FileUtil.makeDir(dir);
        return dir;
    }

    /**
     * True when the part after the scheme starts with a host name ("browser://www.a.com/x"), false
     * when it is a key name ("browser://user_agreement").
     */
    public static boolean hasDomainName(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        int start = url.indexOf("://");
        String rest = start >= 0 ? url.substring(start + 3) : url;
        int end = rest.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = rest.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        String host = rest.substring(0, end);
        int colon = host.indexOf(':');
        if (colon >= 0) {
            host = host.substring(0, colon);
        }
        return host.contains(".") || "localhost".equals(host);
    }

    /** The whole content of a file, or null when it cannot be read. */
    public static byte[] loadLocalFileBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return data;
        } catch (Exception e) {
            MLog.e("WeexUtil", "read " + path + " " + e);
            return null;
        }
    }
}
