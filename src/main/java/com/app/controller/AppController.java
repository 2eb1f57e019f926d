package com.app.controller;

import android.app.Notification;

import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.weex.WeexCallback;

/**
 * Application-wide operations covering login, settings, updates, payments, themes and services.
 */
public interface AppController {

    void showNotification(Notification notification);

    boolean isNetworkAvailable();

    void loginWithThirdParty(ThirdLogin login, String token, WeexCallback callback);

    void shareContent(ShareB main);

    void loadSetting(String key);

    void requestLocation(RequestDataCallback<Location> listener);

    void logout();

    void clearUserData();

    /**
     * isManual separates a user-started update check from an automatic one.
     */
    void checkUpdate(boolean isManual, RequestDataCallback<UpdateP> listener);

    void bindAccount(String thirdLogin, WeexCallback callback);

    void rebindAccount(String thirdLogin, WeexCallback callback);

    void reportStatus(RequestDataCallback<GeneralResultP> requestDataCallback);

    /**
     * Variant of logout that carries a reason string.
     */
    void logoutWithReason(String reason);

    void requestPayments(String payChannel, RequestDataCallback<PaymentsP> listener);

    void clearImageCache();

    /**
     * Settings are stored under an int key here, while loadSetting takes a String key.
     */
    void saveSetting(int key, String value);

    boolean isLoggedIn();

    void refreshState();

    void syncState();

    void requestProtocolUrls(RequestDataCallback<ProtocolUrlListP> listener);

    /**
     * applyOption, dropOption and isEnabled share the same String key space.
     */
    void applyOption(String key);

    void dropOption(String key);

    boolean isEnabled(String key);

    void storeCredential(String key, String value);

    boolean hasPermission(String key);

    void loadThemes();

    void requestThemes(RequestDataCallback<ClientThemesP> listener);

    /**
     * The result is delivered through the callback as a Boolean.
     */
    void requestToggle(boolean enabled, RequestDataCallback<Boolean> requestDataCallback);

    void startServices();

    void stopServices();

    void setFlag(String authBeforeRegister, boolean enabled);

    /**
     * Gives access to the URL table used to resolve request endpoints.
     */
    UrlConfigManager getUrlManager();

    void removeCache(String dataKey);

    void submitFeedback(String tag, String content, String token, String type, RequestDataCallback<GeneralResultP> requestDataCallback);
}
