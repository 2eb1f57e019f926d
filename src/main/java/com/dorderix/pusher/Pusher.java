/*
 * Chooses and keeps one push implementation per process: vivo's when RomUtil reports a vivo ROM,
 * otherwise Xiaomi's. The public register sets the logger's flag from the config, then has the
 * subclass apply the config, and only then has it register. Subclasses can read manifest meta-data
 * through getMetaData and log absent keys through reportMissing.
 */
package com.dorderix.pusher;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorderix.pusher.callback.PusherCallback;
import com.dorderix.pusher.util.Logger;
import com.dorderix.pusher.util.RomUtil;
import com.dorderix.pusher.vivo.VivoPusher;
import com.dorderix.pusher.xiaomi.XiaomiPusher;

/**
 * One vendor push service per device: vivo's on vivo ROMs, else Xiaomi's (MiPush also serves
 * other ROMs).
 */
public abstract class Pusher {

    private static Pusher instance;

    /**
     * synchronized so that two first calls on different threads cannot create two instances.
     */
    public static synchronized Pusher getInstance() {
        if (instance == null) {
            instance = RomUtil.isVivo() ? new VivoPusher() : new XiaomiPusher();
        }
        return instance;
    }

    public void register(Context context, PusherCallback callback, PusherConfig config) {
        // A null config leaves Logger.enabled as it was and is still passed on to applyConfig.
        if (config != null) {
            Logger.enabled = config.isDebug();
        }
        applyConfig(context, config);
        register(context, callback);
    }

    protected abstract void register(Context context, PusherCallback callback);

    protected abstract void applyConfig(Context context, PusherConfig config);

    /**
     * The manifest meta-data value as a string, "" when absent.
     */
    protected String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // A non-string value, such as a number in the manifest, becomes its String.valueOf
            // text; a missing Bundle or key gives "".
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    protected void reportMissing(String key) {
        log("missing meta-data " + key);
    }

    protected void log(String msg) {
        Logger.log(msg);
    }
}
