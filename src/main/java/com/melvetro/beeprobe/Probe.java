/*
 * Gathers a report about the app and the device, combining local data with flags fetched from a
 * bound detection service over AidlInterface. The single instance from getInstance must go through
 * init first, which stores the context, creates the storage and binds the service. The connection
 * callback then sets remoteService. buildReport merges pending errors, the service flags, device
 * info and extra entries into the shared Report, then builds a string and lets the callback wrap
 * it. The service is queried at most once per 30 s unless forced. recordOnce stores an exception
 * name only when it is not already among the comma-separated stored entries.
 */
package com.melvetro.beeprobe;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.be.a.AidlInterface;
import com.melvetro.beeprobe.common.Debug;
import com.melvetro.beeprobe.common.ReportFactory;
import com.melvetro.beeprobe.common.ReportKey;
import com.melvetro.beeprobe.common.Report;
import com.melvetro.beeprobe.service.DetectService;
import com.melvetro.beeprobe.service.ProbeStorage;

import java.util.HashMap;
import java.util.Map;

public class Probe {
    /**
     * Cached flags from the service. queryService clears them before each real query and reports
     * them either one by one or combined into the any-flag entry.
     */
    boolean alternate;
    boolean detecting;

    private boolean rooted;
    private Context context;
    private ProbeStorage storage;
    private DeviceInfo deviceInfo;
    private HashMap<String, String> extraData;
    private ProbeCallback callback;
    private String logTag = "beeprobe";

    private Class<? extends DetectService> serviceClass;
    private ServiceConnection connection;
    /**
     * When positive, buildReport reports this count and then resets it to zero.
     */
    private int pendingErrors;
    private String status;
    private AidlInterface remoteService;
    private Report report;
    /**
     * Epoch milliseconds of the last real service query. queryService uses it to enforce its 30 s
     * throttle.
     */
    private long lastQueryTime;
    private boolean debuggable;
    private boolean hooked;//是否被hook

    private Probe() {
        detecting = false;
        alternate = false;

        status = "unInit";
        this.extraData = new HashMap<>();
        this.report = ReportFactory.create();
        deviceInfo = new DeviceInfo();
    }

    /**
     * The instance is created once, when InstanceHolder is first initialised on the first call
     * here.
     */
    public static Probe getInstance() {
        return InstanceHolder.instance;
    }

    private boolean isAnyFlagSet() {
        return detecting || alternate || hooked || debuggable || rooted;
    }

    private void reportStoredData() {
        // From API 23 onward, stored data is read only if the storage read permission is granted;
        // without it, nothing is added.
        if (Build.VERSION.SDK_INT > 22) {
            // first of all check app has the Permission of read external storage
            int result = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        String saveData = storage.read();
        // The data is reported only when a comma appears after its first character. For example,
        // "A,B" is reported, but "A" or ",A" is not.
        if (saveData.indexOf(',') > 0) {
            report.put(ReportKey.RECORDED_ERRORS, saveData);
        }

    }

    /**
     * Queries the service when forced or once the previous query is at least 30 s old;
     * otherwise the cached flags are reported.
     */

    private void queryService(boolean debug, boolean getSuperUserInfo) {

        // The query is skipped when not forced and fewer than 30000 ms have passed since
        // lastQueryTime. With lastQueryTime at 0, an unforced first call therefore queries.
        if (!debug && lastQueryTime + 30000 > System.currentTimeMillis()) {

            //do nothing
        } else {
            // The timestamp is set before the service is called, so a failed query still starts a
            // new 30 s window.
            lastQueryTime = System.currentTimeMillis();

            try {
                if (getSuperUserInfo) {
                    Map deviceInfo = remoteService.getDeviceData();
                    // Each entry is copied into the report as strings, using toString on both the
                    // key and the value.
                    for (Object o : deviceInfo.entrySet()) {
                        Map.Entry entry = (Map.Entry) o;
                        report.put(entry.getKey().toString(), entry.getValue().toString());
                    }
                }


                // If an earlier call throws, the later calls are skipped and their flags keep
                // their previous values. A DeadObjectException is recorded as error "dead", while
                // other exceptions are printed only when debugging.
                this.rooted = remoteService.isRooted();
                this.debuggable = remoteService.isDebuggable();
                this.hooked = remoteService.isHooked();//获取hook信息

            } catch (DeadObjectException e) {
                report.put(ReportKey.ERROR, "dead");
            } catch (Exception e) {
                if (Debug.enabled) {
                    e.printStackTrace();
                }
            }


            // Both flags are cleared first so they cannot keep old values. isAlternate is asked
            // only when isDetecting returns false, so at most one of the two ends up true.
            detecting = false;
            alternate = false;
            try {
                //尝试获取服务端可能触发的检测
                this.detecting = remoteService.isDetecting();
                if (!detecting) {
                    this.alternate = remoteService.isAlternate();
                }
            } catch (Exception e) {
                if (Debug.enabled) {
                    e.printStackTrace();
                }
                // Any failure here counts as alternate and drops the binding. remoteService is
                // cleared, so later reports record the "unBinder" error instead.
                this.alternate = true;
                remoteService = null;
                context.unbindService(connection);
            }

        }

        // This runs even when the throttle skipped the query, so cached flags are reported. With
        // super-user info each flag is reported separately along with the stored errors; otherwise
        // only their OR is added.
        if (getSuperUserInfo) {
            report.put(ReportKey.DETECTING, detecting);
            report.put(ReportKey.ALTERNATE, alternate);
            report.put(ReportKey.ROOTED, rooted);
            report.put(ReportKey.DEBUGGABLE, debuggable);
            report.put(ReportKey.HOOKED, hooked);
            reportStoredData();
        } else {
            //上报service 是否已经检测到异常
            report.put(ReportKey.ANY_FLAG_SET, isAnyFlagSet());
        }


    }

    private void bindService() {
        // Does nothing until init supplies a service class.
        if (serviceClass == null) {
            return;
        }

        // The connection is created once and reused, so repeated init calls bind with the same
        // ServiceConnection.
        if (connection == null) {
            this.connection = new ServiceConnection() {
                public void onServiceConnected(ComponentName className, IBinder service) {
                    Log.i(logTag, "onServiceConnected");

                    try {
                        remoteService = AidlInterface.Stub.asInterface(service);
                        // The service receives the local debug setting right after connecting. A
                        // failure here is swallowed, and remoteService stays set if asInterface
                        // returned a proxy.
                        remoteService.setDebugEnabled(Debug.enabled);
                    } catch (Exception e) {
                        if (Debug.enabled) {
                            e.printStackTrace();
                        }
                    }
                }

                // Disconnection only logs, and remoteService keeps the old binder, so later
                // queries can hit a DeadObjectException, which is reported as "dead".
                public void onServiceDisconnected(ComponentName className) {
                    Log.i(logTag, "onServiceDisconnected");
                }
            };
        }

        Log.i(logTag, "binderServer");
        Intent intent = new Intent(context, serviceClass);
        // Binding is asynchronous. remoteService stays null, and buildReport reports "unBinder",
        // until onServiceConnected runs.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Returns the built string, or the callback's result if a callback is set. On an exception the
     * report is cleared and holds only the error message; the return value is "" if the failure
     * came before build, or the unwrapped string if it came after.
     */
    public String buildReport(boolean needSuperUserInfo, boolean fromCache) {
        String result = "";
        try {
            if (pendingErrors > 0) {
                report.put(ReportKey.PENDING_ERRORS, pendingErrors);
                pendingErrors = 0;
            }

            if (remoteService == null) {
                report.put(ReportKey.ERROR, "unBinder");
            } else {
                // The negation of fromCache is passed as the force flag of queryService.
                queryService(!fromCache, needSuperUserInfo);
            }

            report.put(ReportKey.APP_INFO, deviceInfo.getAppInfo(context));
            report.put(ReportKey.RUNTIME_INFO, deviceInfo.getRuntimeInfo(context));
            report.put(ReportKey.SYSTEM_INFO, deviceInfo.getSystemInfo());

            /**
             * extra data
             */
            for (Map.Entry<String, String> entry : extraData.entrySet()) {
                report.put(entry.getKey(), entry.getValue());
            }

            result = report.build();
            Debug.log(logTag, result);


            if (callback != null) {
                result = callback.getData(result);
            }

        } catch (Exception e) {
            if (Debug.enabled) {
                e.printStackTrace();
            }
            report.clear();
            report.put(ReportKey.ERROR, e.getLocalizedMessage());
        }

        return result;
    }

    public void init(ProbeCallback callback, Context context, Class<? extends DetectService> serviceClass) {
        // Delegates with an empty tip name.
        init(callback, context, "", serviceClass);
    }

    public void init(ProbeCallback callback,
                     Context context, String tipDetectName,
                     Class<? extends DetectService> serviceClass) {

        this.callback = callback;
        this.context = context;
        this.serviceClass = serviceClass;
        this.storage = new ProbeStorage();

        // Storage is always created, but it is initialised with a directory only when a callback
        // exists.
        if (callback != null) {
            storage.init(callback.fileDirectory(), context, tipDetectName);
        }

        bindService();
    }

    /**
     * 本地记录一次异常日志；最后统一上报；
     *
     * @param exception 异常类型简单描述 比如 NullPointException
     */
    public void recordOnce(String exception) {
        // From API 23 onward, the call is dropped when the read permission is missing.
        if (Build.VERSION.SDK_INT > 22) {
            // first of all check app has the Permission of read external storage
            int result = context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        String saveData = storage.read();
        if (TextUtils.isEmpty(saveData)) {
            storage.save(exception);
            return;
        }

        // Stored data is treated as comma-separated names. For example, with "NPE,IOE" stored,
        // "IOE" saves nothing while "OOM" is passed to storage.save.
        String[] split = saveData.split(",");
        // Stays true while no stored entry equals the name exactly, meaning the name is new and
        // should be saved.
        boolean deduplicate = true;
        for (String value : split) {
            if (value.equals(exception)) {
                deduplicate = false;
                break;
            }
        }

        if (deduplicate) {
            storage.save(exception);
        }

    }

    public void putExtra(String key, String data) {
        // Each entry is copied into every later report, and putting the same key again replaces
        // its value.
        this.extraData.put(key, data);
    }

    public void setDebugEnabled(boolean enable) {
        // Changes only the shared Debug flag. The service receives it only in onServiceConnected,
        // when a connection is made.
        Debug.enabled = enable;
    }

    private static class InstanceHolder {
        private static Probe instance = new Probe();
    }
}
