// Stand-in for Alibaba Cloud one-tap phone-number sign-in (com.mobile.auth.gatewayauth), which no
// public registry serves. One-tap sign-in cannot run here: the environment check and every token
// request report failure, so the app falls back to phone-number sign-in.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PhoneNumberAuthHelper {

    /** The SDK's code for "no cellular sign-in on this device". */
    public static final String CODE_UNAVAILABLE = "600008";
    public static final String MSG_UNAVAILABLE = "one-tap sign-in is not available on this device";

    private static PhoneNumberAuthHelper instance;

    private TokenResultListener authListener;
    private AuthUIControlClickListener uiClickListener;
    private AuthUIConfig authUIConfig;
    private String authSDKInfo;
    private final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    private final Map<String, AuthRegisterViewConfig> viewConfigs = new LinkedHashMap<>();
    private final PnsReporter reporter = new PnsReporter();

    private PhoneNumberAuthHelper() {
    }

    /**
     * The context goes unused here, unlike the SDK, which needs it to reach the device; one shared
     * helper is kept and each call replaces its listener.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.authListener = listener;
        return instance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String info) {
        authSDKInfo = info;
    }

    public String getAuthSDKInfo() {
        return authSDKInfo;
    }

    public void setAuthListener(TokenResultListener listener) {
        authListener = listener;
    }

    /** The environment check fails: there is no operator network to sign in through. */
    public void checkEnvAvailable(int type) {
        fail();
    }

    /**
     * Answers at once with failure and an empty vendor instead of preloading the operator's
     * sign-in page.
     */
    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        if (listener != null) {
            listener.onTokenFailed("", MSG_UNAVAILABLE);
        }
    }

    public void getLoginToken(Context context, int timeout) {
        fail();
    }

    private void fail() {
        TokenResultListener listener = authListener;
        if (listener != null) {
            listener.onTokenFailed(TokenRet.toJson(CODE_UNAVAILABLE, MSG_UNAVAILABLE));
        }
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        authUIConfig = config;
    }

    public AuthUIConfig getAuthUIConfig() {
        return authUIConfig;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    public void addAuthRegistViewConfig(String key, AuthRegisterViewConfig config) {
        viewConfigs.put(key, config);
    }

    public void removeAuthRegisterViewConfig() {
        viewConfigs.clear();
    }

    /**
     * Empty, as no sign-in page is ever shown here.
     */
    public void hideLoginLoading() {
    }

    public void quitLoginPage() {
    }

    public void onDestroy() {
        authListener = null;
        uiClickListener = null;
        xmlConfigs.clear();
        viewConfigs.clear();
    }

    /** The SDK's logger switch. */
    public static class PnsReporter {
        private boolean loggerEnable;

        /**
         * Only the flag is kept; nothing is logged.
         */
        public void setLoggerEnable(boolean enable) {
            loggerEnable = enable;
        }

        public boolean isLoggerEnable() {
            return loggerEnable;
        }
    }
}
