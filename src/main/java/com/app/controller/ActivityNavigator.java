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

/**
 * Implemented by AppController, reached through ServiceProvider.getNavigator().
 */
public interface ActivityNavigator {

    String getBooleanValue(String key, boolean notFirstLaunch);

    void fetchLocation(RequestDataCallback<Location> callback);

    void attachActivity(Activity activity);

    void attachFormToIntent(Intent intent, Form form);

    Context getContext2();

    /**
     * requestCode presumably matters only when resultRequired is true.
     */
    void openActivityWithForm(Activity activity, Class<? extends Activity> aClass, Form form, boolean resultRequired, int requestCode);

    /**
     * Presumably needs to run before the calls that read configuration or runtime data.
     */
    void initializeRuntime(Context context, AppConfig appConfig, RuntimeData sharedPreferencesUtil);

    void setFlag(boolean flag);

    void setFlagPair(boolean flag, boolean flag1);

    void showMessage(Context context, int resultCode, String result);

    void removeExtra(String key);

    void fetchGeneralStatus(RequestDataCallback<GeneralResultP> callback);

    <T> T parseIntentResult(Intent data);

    void fetchGeneralByCode(String code, int status_id, RequestDataCallback<GeneralResultP> callback);

    void openActivityWithExtra(Class<? extends Activity> aClass, String formClass);

    void enableWifiAndMobileData();

    /**
     * The value is an Object, so any type can be stored and the reader has to cast it.
     */
    void putExtra(String eMaxAdults, Object maxAdults);

    void openActivityWithFormCode(Class<? extends Activity> aClass, Form form, int code);

    <T> T loadSetting(String userId, boolean editProfile);

    void openActivityWithFlags(Class<? extends Activity> aClass, Form form, boolean flag, int flags);

    void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

    void getCurrentState();

    AppConfig getAppConfig2();

    void clearState();

    String getStringByKey(String uid);

    AppCompatActivity getAppCompatActivity();

    void openActivityByCode(Class<? extends Activity> aClass, int authorizeType);

    void fetchGeneralResult(String code, RequestDataCallback<GeneralResultP> callback);

    AppFunctionRouter getLocationHelper();

    /**
     * The same router as getLocationHelper(), seen as the application-wide AppController.
     */
    AppController getSessionHolder();

    void openActivityWithExtraCode(Class<? extends Activity> aClass, String extra, int code);

    String getStringValue(String ctxId);

    String readIntentExtra(Intent intent);

    void fetchGeneralByFields(String id, String contentType, String type, int status, RequestDataCallback<GeneralResultP> callback);
}
