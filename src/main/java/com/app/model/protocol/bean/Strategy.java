/*
 * Holds feature switches as public boolean fields with matching accessors, so code may read and
 * write them either way. showAd starts true, and every other switch starts false until it is set.
 */
package com.app.model.protocol.bean;

public class Strategy {
    /**
     * Direct writes to these public fields and calls to the setters change the same storage.
     */
    public boolean showAd = true;
    public boolean privacy_setting = false;
    public boolean beaty = false;
    public boolean noble_setting = false;
    public boolean help_center = false;
    public boolean log_off = false;

    public boolean isShowAd() {
        return showAd;
    }
    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }
    public boolean isPrivacy_setting() {
        return privacy_setting;
    }

    public void setPrivacy_setting(boolean privacy_setting) {
        this.privacy_setting = privacy_setting;
    }

    public boolean isBeaty() {
        return beaty;
    }

    public void setBeaty(boolean beaty) {
        this.beaty = beaty;
    }

    public boolean isNoble_setting() {
        return noble_setting;
    }

    public void setNoble_setting(boolean noble_setting) {
        this.noble_setting = noble_setting;
    }

    public boolean isHelp_center() {
        return help_center;
    }

    public void setHelp_center(boolean help_center) {
        this.help_center = help_center;
    }

    public boolean isLog_off() {
        return log_off;
    }

    public void setLog_off(boolean log_off) {
        this.log_off = log_off;
    }
}
