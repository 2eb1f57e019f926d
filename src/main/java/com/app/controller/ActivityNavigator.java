/*
 * Declares the application-level operations that screens call through one object. These cover
 * starting activities with a Form, a String extra, flags or a request code; building full request
 * URLs; reporting events and status over the network; and app lifecycle work such as runtime
 * setup, update checks, shortcuts and restart. Network results come back through
 * RequestDataCallback typed to the parsed protocol object. ServiceProvider.getNavigator returns
 * AppController's singleton as this type, so every caller that goes through it shares one
 * instance.
 */
package com.app.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.form.Form;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.Location;

public interface ActivityNavigator {

    /**
     * The isPost flag is the only difference from the one-argument getFullUrl overload, so a
     * caller that needs the URL for a particular request method uses this form.
     */
    String getFullUrl(String url, boolean isPost);

    void fetchLocation(RequestDataCallback<Location> callback);

    void restartApp(Activity activity);

    void sendLocalBroadcast(Intent intent, Form form);

    Context getContext();

    /**
     * flags of 0 or more replace the intent's flags; closeCurrent finishes the activity it starts
     * from.
     */
    void openActivityWithForm(Activity activity, Class<? extends Activity> aClass, Form form, boolean closeCurrent, int flags);

    void initializeRuntime(Context context, AppConfig appConfig, RuntimeData runtimeData);

    void checkUpdate(boolean manualCheck);

    /**
     * Adds forceUpdate to the two-argument form; the one-argument form passes manualCheck alone.
     */
    void checkUpdate(boolean manualCheck, boolean forceUpdate);

    void createShortcut(Context context, int iconResId, String className);

    void removeExtra(String key);

    void reportStatus(RequestDataCallback<GeneralResultP> callback);

    <T> T getIntentForm(Intent data);

    /**
     * A narrower form of reportEvent: it takes only from and status, with no userId or type.
     */
    void reportPopupEvent(String from, int status, RequestDataCallback<GeneralResultP> callback);

    void openActivityWithExtra(Class<? extends Activity> aClass, String extra);

    void enableWifiAndMobileData();

    /**
     * The value is stored as Object; getExtra hands it back as whatever type the call site assigns
     * it to, so a reader must know what was stored under each key or fail with ClassCastException
     * at that assignment.
     */
    void putExtra(String key, Object value);

    void openActivityWithFormCode(Class<? extends Activity> aClass, Form form, int requestCode);

    <T> T getExtra(String key, boolean remove);

    /**
     * Same options as openActivityWithForm but with no Activity argument, so the implementation
     * chooses where the new activity starts from.
     */
    void openActivityWithFlags(Class<? extends Activity> aClass, Form form, boolean closeCurrent, int flags);

    void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

    void startAppService();

    AppConfig getAppConfig();

    void clearState();

    String getUrlWithParams(String url);

    AppCompatActivity getAppCompatActivity();

    /**
     * The request-code variants take no closeCurrent or flags, so those options are only available
     * through the Form-based methods.
     */
    void openActivityByCode(Class<? extends Activity> aClass, int requestCode);

    void fetchGeneralResult(String url, RequestDataCallback<GeneralResultP> callback);

    AppFunctionRouter getRouter();

    /**
     * The same router as getRouter(), seen as the application-wide AppController.
     */
    AppController getApplicationController();

    void openActivityWithExtraCode(Class<? extends Activity> aClass, String extra, int requestCode);

    String getFullUrl(String url);

    String readIntentExtra(Intent intent);

    /**
     * The general event report; userId, type and from are all free-form strings, so their spelling
     * must match what the server expects.
     */
    void reportEvent(String userId, String type, String from, int status, RequestDataCallback<GeneralResultP> callback);
}
