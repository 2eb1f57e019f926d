/*
 * Builds each root from an Android storage directory and appends a slash, so callers can add a
 * file name directly.
 */
package com.app.util;

import android.content.Context;
import android.os.Environment;

import com.app.model.RuntimeData;

import java.io.File;

/**
 * Roots of the three storage places FileUtil chooses from; each path ends with "/", and an
 * unavailable place gives "".
 */
public class StorageUtil {

    /**
     * A null directory, such as an unavailable external files dir, becomes "".
     */
    private static String withSlash(File dir) {
        return dir == null ? "" : dir.getAbsolutePath() + "/";
    }

    public static String getExternalStorageDirectory() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? withSlash(Environment.getExternalStorageDirectory()) : "";
    }

    public static String getExternalPrivateFilesDirectory() {
        // Both app directories need the context held by RuntimeData; until it is set they give "".
        Context context = RuntimeData.getInstance().getContext();
        return context == null ? "" : withSlash(context.getExternalFilesDir(null));
    }

    public static String getInternalFileStorageDirectory() {
        Context context = RuntimeData.getInstance().getContext();
        return context == null ? "" : withSlash(context.getFilesDir());
    }
}
