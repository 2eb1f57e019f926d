/*
 * Tracks whether the app is in the foreground by counting started activities, and reports each
 * foreground or background change through the subclass's reportAppStatus. The lifecycle callback
 * turns the first start into becomeActive and the last stop into enterBackground. Both of these
 * queue a state through appStatus(boolean, boolean), which keeps only the newest value in the
 * shared status list under statusLock. appStatus() then starts a report only while
 * isAppStatusReporting is false, and retries or waits for the network through RuntimeData
 * callbacks. onCreate must run first, because it sets the singleton, the list and the lock.
 */
package com.app.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.Location;
import com.app.permission.PermissionManager2;
import com.app.util.MLog;
import com.app.util.MReentrantLock;
import com.app.util.Util;
import com.app.widget.NetCallback;
import com.app.widget.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class CoreApplication extends Application {

    /**
     * Set in onCreate, so getApplication returns null before that.
     */
    private static CoreApplication _instance;

    /**
     * Holds at most one pending state: true for background, false for foreground.
     * appStatus(boolean, boolean) clears it before adding.
     */
    private List<Boolean> status;

    /**
     * Set when a report or a wait for the network begins, and cleared in that callback; while it
     * is set, new states are only queued.
     */
    private  boolean isAppStatusReporting;

    private MReentrantLock statusLock;

    private ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        // Counts activities that have started but not yet stopped. Going from 0 to 1 means the app
        // came to the foreground, and 1 to 0 means it left. Example: A starts (1), B starts (2), A
        // stops (1) gives one becomeActive and no enterBackground.
        private int activityStartCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            if (activityStartCount == 1) {
                becomeActive();
            }else{
                // On a later start, check(false) re-runs becomeActive only if RuntimeData still
                // marks the app as in the background, which repairs a missed transition.
                check(false);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {}

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
            if (activityStartCount == 0) {
                enterBackground();
            }else{
                // Same repair as in onActivityStarted, while other activities are still started.
                check(false);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {}
    };

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;

        // Activities start only after Application.onCreate returns, so status and statusLock below
        // exist before any callback uses them.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        status = new ArrayList<>();
        statusLock = new MReentrantLock(true);
    }

    public static CoreApplication getApplication() {
        return _instance;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);

        Util.webviewSetPath(newBase);
    }

    public void enterBackground(){
        // Nothing is recorded or reported unless RuntimeData is initialised and the user has
        // either seen the privacy dialog or is logged in.
        if(RuntimeData.getInstance().isInit && (RuntimeData.getInstance().hasShownPrivacyPolicyDialog() || RuntimeData.getInstance().isLogin)) {
            RuntimeData.getInstance().setBack(true);
            appStatus(true, false);
        }
    }

    public void becomeActive(){
        if(RuntimeData.getInstance().isInit && (RuntimeData.getInstance().hasShownPrivacyPolicyDialog() || RuntimeData.getInstance().isLogin)) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

            // The foreground state is recorded and reported only while the screen is interactive;
            // the location refresh below runs either way.
            if (pm.isInteractive()) {
                RuntimeData.getInstance().setBack(false);
                appStatus(false, false);
            }
            updateLocation();
        }
    }

    /**
     * When isEnter is true, this forces background if RuntimeData says foreground; when false, it
     * forces foreground if RuntimeData says background. Nothing happens when RuntimeData already
     * agrees.
     */
    public void check(boolean isEnter){
        if(isEnter){
            if(!RuntimeData.getInstance().getBack()){
                MLog.r("纠正状态:前台->后台");
                enterBackground();
            }
        }else{
            if(RuntimeData.getInstance().getBack()){
                MLog.r("纠正状态:后台->前台");
                becomeActive();
            }
        }

    }

    /**
     * Queues a state for reporting under statusLock. When isRetry is true (a retry after failure), the
     * retried state only takes the slot if no newer state has been queued meanwhile. Only the
     * latest state is kept, so a quick back/front flip reports just the final one.
     */
    private void appStatus(final boolean isBack, boolean isRetry) {
        statusLock.lock();
        if(!isRetry || status.size() <= 0 ){
            status.clear();
            status.add(isBack);
        }
        // Coming back to the foreground cancels all notifications through NotificationHelper.
        if (!isBack) NotificationHelper.getInstance(this).cancelAll();
        MLog.r(isBack ? "后台" : "前台");
        statusLock.unlock();
        // Called after unlocking, because appStatus() takes statusLock itself to try sending the
        // queued state.
        appStatus();
    }

        private void appStatus() {
        statusLock.lock();
        // While a report is in flight, nothing is sent; the queued state waits for the success
        // path to call appStatus() again.
        if(!isAppStatusReporting && status.size() > 0) {
            isAppStatusReporting = true;
            if (RuntimeData.getInstance().isNetUsable) {
                // The state is taken and the list cleared, so anything queued during the request
                // is a newer state and is sent next.
                final Boolean isBack = status.get(0) ;
                status.clear();
                // The server receives "0" for background and "1" for foreground.
                this.reportAppStatus(isBack ? "0" : "1", new RequestDataCallback<GeneralResultP>() {
                    @Override
                    public void dataCallback(GeneralResultP result) {
                        isAppStatusReporting = false;
                        if (null == result) {
                            MLog.r("上报: " + (isBack ? "后台" : "前台")+" 失败");

                            if(RuntimeData.getInstance().isNetUsable){
                                // On failure the same state is re-queued with isRetry=true, so a newer
                                // state queued in the meantime wins over the stale one.
                                appStatus(isBack,true);
                            }else{
                                // With no network, the same state is retried as a retry under the
                                // key "client_status" once RuntimeData signals the network is
                                // back.
                                RuntimeData.getInstance().registerNetCallback("client_status", new NetCallback() {
                                    @Override
                                    public void netCallback() {
                                        appStatus(isBack,true);
                                    }
                                });
                                MLog.r("app状态: " + (isBack ? "后台" : "前台") + " 网络状态:" + RuntimeData.getInstance().isNetUsable);
                            }
                        } else {
                            MLog.r("上报: " + (isBack ? "后台" : "前台")+" 成功");
                            // Sends any state that was queued while this report was in flight.
                            appStatus();
                        }
                    }
                });
            } else {
                // With no network, isAppStatusReporting stays true until this callback clears it,
                // so states queued in between collapse and only the newest is sent.
                RuntimeData.getInstance().registerNetCallback("appstatus", new NetCallback() {
                    @Override
                    public void netCallback() {
                        isAppStatusReporting = false;
                        appStatus();
                    }
                });
            }
        }
        statusLock.unlock();
    }



    private void updateLocation(){
        // A time of zero or less counts as never fetched. Example: a last update 9 minutes ago
        // gives 540000 ms, which is below 600000, so there is no fetch.
        if(Location.LATEST_UPDATE_TIME <= 0L || System.currentTimeMillis() - Location.LATEST_UPDATE_TIME >= 10 * 60 * 1000){
            //10分钟更新一次
            PermissionManager2 pm = PermissionManager2.getInstance();
            // Fetches only when PermissionManager2 reports the location permissions as granted;
            // the null callback means the result is not handled here.
            if(pm.hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)){
                ServiceProvider.getNavigator().fetchLocation((RequestDataCallback) null);
            }
        }
    }

    public abstract void reportAppStatus(String status, RequestDataCallback<GeneralResultP> requestDataCallback);

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Every trim level except TRIM_MEMORY_UI_HIDDEN, which only signals that the UI went out
        // of view, marks low memory in RuntimeData.
        if(level != ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN){
            RuntimeData.getInstance().setLowMemory(true);
        }
    }

    /**
     * Returns true only when the current process name is non-empty and equals the package name,
     * which is Android's default process; an unknown or other process gives false.
     */
    protected boolean isMainProcess(){
        //判断是否在主进程
        String processName = Util.getProcessName(this);
        if (TextUtils.isEmpty(processName)) {
            return false;
        }else if(!processName.equals(Util.getPackageName(getBaseContext()))) {
            return false;
        }
        return true;
    }
}
