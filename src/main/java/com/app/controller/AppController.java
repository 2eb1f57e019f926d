/*
 * Declares the application-level controller contract: notifications, network and login checks,
 * third-party login and account binding, sharing, location, update checks, payments, themes, url
 * handling and services. Requests return nothing and deliver their results through a
 * RequestDataCallback or a WeexCallback. Only the network, login and url checks return a boolean,
 * and getUrlManager returns the UrlConfigManager directly.
 */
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

public interface AppController {

    void showNotification(Notification notification);

    boolean isNetworkAvailable();

    /**
     * Unlike UserProtocolApi.loginThirdParty, this takes a separate token beside the ThirdLogin
     * data and answers through a WeexCallback, as bindAccount and rebindAccount do.
     */
    void loginWithThirdParty(ThirdLogin login, String token, WeexCallback callback);

    void shareContent(ShareB main);

    void openUserDatabase(String userId);

    void requestLocation(RequestDataCallback<Location> listener);

    void logout();

    void clearUserData();

    /**
     * isManual is passed along with the request, and the update data comes back as UpdateP through
     * the listener.
     */
    void checkUpdate(boolean isManual, RequestDataCallback<UpdateP> listener);

    void bindAccount(String sid, WeexCallback callback);

    void rebindAccount(String url, WeexCallback callback);

    void reportStatus(RequestDataCallback<GeneralResultP> requestDataCallback);

    /**
     * Shows the text as a toast on the current screen a moment later.
     */
    void showToastDelayed(String text);

    void requestPayments(String payUrl, RequestDataCallback<PaymentsP> listener);

    void clearImageCache();

    /**
     * Settings are stored under an int key here.
     */
    void saveSetting(int key, String value);

    boolean isLoggedIn();

    void refreshState();

    void syncState();

    void requestProtocolUrls(RequestDataCallback<ProtocolUrlListP> listener);

    /**
     * openExternalUrl, routeUrl and shouldClosePage take a url.
     */
    void openExternalUrl(String url);

    void routeUrl(String url);

    /**
     * This and interceptUrl return a boolean decision for a url, whereas openExternalUrl and
     * routeUrl return nothing.
     */
    boolean shouldClosePage(String url);

    void storeCredential(String key, String value);

    boolean interceptUrl(String url);

    void loadThemes();

    void requestThemes(RequestDataCallback<ClientThemesP> listener);

    void updateTheme(boolean enabled, RequestDataCallback<Boolean> requestDataCallback);

    void startServices();

    void stopServices();

    void openWebPage(String url, boolean nativeTitle);

    /**
     * Hands out the key-to-url store declared by UrlConfigManager, whose urls are set singly or as
     * a ProtocolUrlB list and read back with getUrl.
     */
    UrlConfigManager getUrlManager();

    void logWebViewRedirect(String url);

    /**
     * Feedback is sent as four strings, and the reply arrives as GeneralResultP.
     */
    void submitFeedback(String tag, String content, String token, String type, RequestDataCallback<GeneralResultP> requestDataCallback);
}
