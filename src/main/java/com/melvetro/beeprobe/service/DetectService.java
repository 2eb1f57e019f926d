/*
 * Exposes device and process checks to a bound client through an AIDL stub. Each call probes at
 * that moment, using the file system, build properties, /proc or the class loader, and caches
 * nothing between calls. The only state a call changes is the shared Debug.enabled switch, which
 * decides whether failures here are logged. A client binds, gets the stub from onBind and may call
 * the checks in any order.
 */
package com.melvetro.beeprobe.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.IBinder;

import com.be.a.AidlInterface;
import com.melvetro.beeprobe.common.Debug;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Bound service that answers the probe's questions about the device and this process: root, a
 * debuggable build or attached debugger, hooking frameworks, a tracer and a cloned-app sandbox.
 */
public class DetectService extends Service {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/su/bin/su"};
    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed.XposedBridge",
            "com.saurik.substrate.MS$2"};

    private final AidlInterface.Stub binder = new AidlInterface.Stub() {
        @Override
        public boolean isHooked() {
            for (String name : HOOK_CLASSES) {
                try {
                    // Passing false looks the class up without running its static initializer. Any
                    // Throwable, including a missing class, moves on to the next name, so the
                    // result is true as soon as either name resolves from the system class loader.
                    Class.forName(name, false, ClassLoader.getSystemClassLoader());
                    return true;
                } catch (Throwable ignore) {
                }
            }
            return false;
        }

        @Override
        public void setDebugEnabled(boolean enabled) {
            Debug.enabled = enabled;
        }

        /** A tracer (debugger, strace) is attached to this process. */
        @Override
        public boolean isDetecting() {
            try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("TracerPid:")) {
                        // Drops the 10-character "TracerPid:" prefix. For example,
                        // "TracerPid:\t1234" gives 1234 and so true, while 0 means no tracer. A
                        // read or parse failure, or a file without that line, gives false.
                        return Integer.parseInt(line.substring(10).trim()) != 0;
                    }
                }
            } catch (Exception e) {
                Debug.log("beeprobe", "status " + e);
            }
            return false;
        }

        @Override
        public boolean isRooted() {
            for (String path : SU_PATHS) {
                if (new File(path).exists()) {
                    return true;
                }
            }
            // When no su binary is found, a build whose tags contain test-keys still counts as
            // rooted. A null TAGS counts as not rooted.
            return Build.TAGS != null && Build.TAGS.contains("test-keys");
        }

        @Override
        public Map getDeviceData() {
            Map<String, String> data = new HashMap<>();
            data.put("brand", Build.BRAND);
            data.put("model", Build.MODEL);
            data.put("device", Build.DEVICE);
            data.put("fingerprint", Build.FINGERPRINT);
            data.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
            return data;
        }

        /** The app runs from a data directory not its own, as in app-cloning sandboxes. */
        @Override
        public boolean isAlternate() {
            String dir = getApplicationInfo().dataDir;
            String pkg = getPackageName();
            // For example, package com.x with dataDir /data/user/0/com.x gives false, and a
            // directory ending in any other name gives true. A null dataDir gives false.
            return dir != null && !dir.endsWith("/" + pkg);
        }

        @Override
        public boolean isDebuggable() {
            // True for an app built debuggable, or for any build while a debugger is connected
            // right now.
            return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                    || android.os.Debug.isDebuggerConnected();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
