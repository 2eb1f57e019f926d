/*
 * Keeps one process-wide SPManager over a private SharedPreferences file. Typed getters fall back
 * to defaults ("", false, 0, 0L), and each put is committed asynchronously with apply().
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.RuntimeData;

/**
 * Process-wide key/value store on one SharedPreferences file. getInstance() uses the context given
 * to getInstance(Context) earlier, or else the runtime's application context.
 */
public class SPManager {

    private static final String FILE_NAME = "app_sp";
    private static SPManager instance;

    private final SharedPreferences sp;

    private SPManager(Context context) {
        // The application context is kept, so the singleton holds no Activity.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first context builds the instance; contexts passed on later calls are ignored.
     */
    public static synchronized SPManager getInstance(Context context) {
        if (instance == null) {
            instance = new SPManager(context);
        }
        return instance;
    }

    public static SPManager getInstance() {
        // An existing instance is returned without locking; only when none exists is one built
        // from the RuntimeData context.
        return instance != null ? instance : getInstance(RuntimeData.getInstance().getContext());
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes the file in the background, so a
        // read right after a put sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key reads as 0L.
        return sp.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
