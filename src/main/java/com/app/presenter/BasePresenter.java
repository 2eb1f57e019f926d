/*
 * Base for screen presenters: it offers empty lifecycle hooks for subclasses, caches the navigator
 * from ServiceProvider on first use, and vets network replies through checkCallbackData before a
 * subclass uses them. A null reply is reported to the view as a failed request or as being
 * offline. A non-null reply may start a location fetch and is then sorted by its error code into
 * router calls. Request callbacks are held weakly and cancelled in onDestroy, so a subclass that
 * overrides onDestroy must call super to keep that cancellation.
 */
package com.app.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.app.controller.ActivityNavigator;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.CoreProtocol;
import com.app.permission.PermissionManager2;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.view.BaseView;
import com.app.core.R;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public abstract class BasePresenter
{
    /**
     * Weak references, so this presenter does not keep a callback alive; the set is created on the
     * first registration.
     */
    private Set<WeakReference<RequestDataCallback>> callbacks = null;
    private ActivityNavigator appController = null;

    public BasePresenter()
    {

    }

    public void onCreate(Context context)
    {

    }

    public abstract BaseView getIView();

    public void onResume()
    {
    }

    public void openNetwork()
    {
        this.getAppController();
        // Uses the field directly, so the getAppController call above is what fills it on first
        // use.
        appController.enableWifiAndMobileData();
    }

    public ActivityNavigator getAppController()
    {
        if (appController == null)
            appController = ServiceProvider.getNavigator();
        return appController;
    }

    public void onPause()
    {

    }

    public void onDestroy()
    {
        this.clearRequestDataCallbacks();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    ///////////////////////////////////////网络请求基类块实现///////////////////////////////////////////////////////////
    public boolean checkCallbackData(CoreProtocol obj, boolean checkNet)
    {
        boolean isValid = false;
        // Off the main thread the method returns false at once, before any view method runs, so
        // replies must arrive on the main thread to show data or errors.
        if(!Util.isMainThread()){
            return false;
        }
        if (obj == null)
        {
            if (MLog.debug)
            {
                Log.i("kestrel", "checkCallbackData:obj==null 当前线程id:" + android.os.Process.myTid());
            }
            // For a null reply with the network up, the view gets the error_request_fail string.
            // Offline, checkNet picks netUnable when true and netUnablePrompt when false. A null
            // view skips the call, and the result stays false either way.
            if (Util.isNetworkAvailable())
            {
                MLog.i("kestrel", "isNetAvailable");
                if (this.getIView() != null)
                {
                    String message = RuntimeData.getInstance()
                            .getContext()
                            .getString(R.string.error_request_fail);
                    this.getIView().requestDataFail(message);
                }
            }
            else if (checkNet)
            {
                MLog.i("kestrel", "netUnable");
                if (this.getIView() != null)
                    this.getIView().netUnable();
            }
            else
            {
                MLog.i("kestrel", "netUnablePrompt");
                if (this.getIView() != null)
                    this.getIView().netUnablePrompt();
            }
        }
        else
        {
            // A reply with location_update 1 starts a location fetch with no callback, but only if
            // both location permissions are held; this runs before the error checks and whatever
            // they decide.
            if (obj.getLocation_update() == 1 && PermissionManager2
                    .getInstance()
                    .hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION))
            {
                this.getAppController().fetchLocation((RequestDataCallback) null);
            }
            // Codes -100, -101 and -102 each lead to their own router call and leave the result
            // false.
            if (obj.getError() == -100)
            {
                this.getAppController()
                        .getRouter()
                        .storeCredential(obj.getSid(), obj.getError_url());
            }
            else if (obj.getError() == -101)
            {
                this.getAppController().getRouter().onLoginRequired();
            }
            else if (obj.getError() == -102)
            {
                this.getAppController().getRouter().onAccountFrozen();
            }
            else
            {
                // Nonzero error with a URL hands the URL to routeUrl and returns false. With no
                // URL, any other code, -4 included, counts as valid.
                if (obj.getError() != 0 && !TextUtils.isEmpty(obj.getError_url()))
                {
                    MLog.i("kestrel", "当前错误url不为空:" + obj.getError_url());
                    this.getAppController().getRouter().routeUrl(obj.getError_url());
                }
                else
                {
                    if (obj.getError() == -4)
                    {
                        // After -4 a forced update check starts, yet the reply is still reported as valid.
                        getAppController().checkUpdate(true,true);
                    }
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    public void openWeex(String url)
    {
        ServiceProvider.getNavigator().getRouter().routeUrl(url);
    }

    /**
     * Each call adds a new WeakReference, so a callback registered twice takes two entries and is
     * cancelled twice.
     */
    public synchronized void regRequestDataCallback(RequestDataCallback callback)
    {
        if (this.callbacks == null)
        {
            this.callbacks = new HashSet<>();
        }
        this.callbacks.add(new WeakReference<>(callback));
    }

    public synchronized void clearRequestDataCallbacks()
    {
        if (this.callbacks != null && this.callbacks.size() > 0)
        {
            // Entries whose callback was already collected are skipped; the set is then emptied.
            for (WeakReference<RequestDataCallback> ref : this.callbacks)
            {
                RequestDataCallback callback = ref.get();
                if (callback != null)
                {
                    callback.cancel();
                }
            }
            this.callbacks.clear();
        }
    }
}
