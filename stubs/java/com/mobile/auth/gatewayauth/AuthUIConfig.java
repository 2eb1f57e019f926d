// Stand-in for Alibaba Cloud one-tap phone-number sign-in (com.mobile.auth.gatewayauth), which no
// public registry serves. One-tap sign-in cannot run here: the environment check and every token
// request report failure, so the app falls back to phone-number sign-in.
package com.mobile.auth.gatewayauth;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The look of the sign-in page: each setting is kept by name. */
public class AuthUIConfig {
    private final Map<String, Object> settings;

    private AuthUIConfig(Map<String, Object> settings) {
        this.settings = Collections.unmodifiableMap(new LinkedHashMap<>(settings));
    }

    /**
     * Reading a setting back by name belongs to this stub alone; a name never set gives null, and
     * the SDK's class offers typed getters instead.
     */
    public Object get(String name) {
        return settings.get(name);
    }

    public static class Builder {
        private final Map<String, Object> settings = new LinkedHashMap<>();

        /**
         * Settings are only recorded here, each under its setter's name, and a later call for the
         * same name replaces the earlier value; nothing builds or styles a sign-in page from them,
         * whereas the SDK lays out its page from this config.
         */
        private Builder put(String name, Object value) {
            settings.put(name, value);
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(settings);
        }

        public Builder setAppPrivacyColor(int baseColor, int linkColor) {
            return put("appPrivacyColor", baseColor + "," + linkColor);
        }

        public Builder setAppPrivacyOne(String name, String url) {
            return put("appPrivacyOne", name + " " + url);
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            return put("appPrivacyTwo", name + " " + url);
        }

        public Builder setVendorPrivacyPrefix(String v) {
            return put("vendorPrivacyPrefix", v);
        }

        public Builder setVendorPrivacySuffix(String v) {
            return put("vendorPrivacySuffix", v);
        }

        public Builder setPrivacyOffsetY_B(int v) {
            return put("privacyOffsetY_B", v);
        }

        public Builder setStatusBarHidden(boolean v) {
            return put("statusBarHidden", v);
        }

        public Builder setStatusBarUIFlag(int v) {
            return put("statusBarUIFlag", v);
        }

        public Builder setNavHidden(boolean v) {
            return put("navHidden", v);
        }

        public Builder setSwitchAccHidden(boolean v) {
            return put("switchAccHidden", v);
        }

        public Builder setLightColor(boolean v) {
            return put("lightColor", v);
        }

        public Builder setWebNavTextSize(int v) {
            return put("webNavTextSize", v);
        }

        public Builder setSloganHidden(boolean v) {
            return put("sloganHidden", v);
        }

        public Builder setCheckboxHidden(boolean v) {
            return put("checkboxHidden", v);
        }

        public Builder setPrivacyState(boolean v) {
            return put("privacyState", v);
        }

        public Builder setNumberColor(int v) {
            return put("numberColor", v);
        }

        public Builder setNumberSize(int v) {
            return put("numberSize", v);
        }

        public Builder setLogBtnText(String v) {
            return put("logBtnText", v);
        }

        public Builder setLogBtnTextSize(int v) {
            return put("logBtnTextSize", v);
        }

        public Builder setLogBtnBackgroundPath(String v) {
            return put("logBtnBackgroundPath", v);
        }

        public Builder setLogBtnHeight(int v) {
            return put("logBtnHeight", v);
        }

        public Builder setLogBtnWidth(int v) {
            return put("logBtnWidth", v);
        }

        public Builder setLogBtnOffsetY(int v) {
            return put("logBtnOffsetY", v);
        }

        public Builder setLogBtnMarginLeftAndRight(int v) {
            return put("logBtnMarginLeftAndRight", v);
        }

        public Builder setNumFieldOffsetY(int v) {
            return put("numFieldOffsetY", v);
        }

        public Builder setPageBackgroundPath(String v) {
            return put("pageBackgroundPath", v);
        }

        public Builder setLogoImgPath(String v) {
            return put("logoImgPath", v);
        }

        public Builder setScreenOrientation(int v) {
            return put("screenOrientation", v);
        }

        public Builder setNavColor(int v) {
            return put("navColor", v);
        }

        public Builder setNavReturnHidden(boolean v) {
            return put("navReturnHidden", v);
        }

        public Builder setNavText(String v) {
            return put("navText", v);
        }

        public Builder setStatusBarColor(int v) {
            return put("statusBarColor", v);
        }

        public Builder setWebNavColor(int v) {
            return put("webNavColor", v);
        }

        public Builder setWebNavTextColor(int v) {
            return put("webNavTextColor", v);
        }
    }
}
