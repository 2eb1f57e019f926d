/*
 * Holds intimacy data: a numeric intimacy value with its display text, several icon and animation
 * URLs and a click target. It also holds upgrade details, namely a title, an upgrade flag, a guide
 * URL and a list of reward labels. It is a plain bean with no base class and no toString.
 * InterAction holds instances of it as intimacy_info and as intimacy_upgrade_info.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class IntimacyInfo {
    private String describe; // 亲密度弹窗
    /**
     * intimacy is a double and intimacy_text a separate String; nothing here keeps them in step,
     * so both must be set if they are to match.
     */
    private double intimacy;
    private String click_url;
    private String intimacy_text;
    private String icon_url;
    /**
     * show_intimacy_icon is an independent flag that the class does not check against icon_url, so
     * a true flag with a null URL is possible.
     */
    private boolean show_intimacy_icon;
    private String svga_url;
    /**
     * lower_icon_url, upper_icon_url and svga_icon_url are three separate addresses stored as
     * given, and icon_number is a plain int that defaults to 0.
     */
    private String lower_icon_url;
    private String upper_icon_url;
    private String svga_icon_url;
    private int icon_number;

    private String title;
    /**
     * is_upgrade is read through isIs_upgrade, following the is-prefix form for booleans.
     */
    private boolean is_upgrade;
    private String guide_url;
    private String upgrade_svga_url;
    private List<String> reward_describes;// 奖励标签列表

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isIs_upgrade() {
        return is_upgrade;
    }

    public void setIs_upgrade(boolean is_upgrade) {
        this.is_upgrade = is_upgrade;
    }

    public String getGuide_url() {
        return guide_url;
    }

    public void setGuide_url(String guide_url) {
        this.guide_url = guide_url;
    }

    public String getUpgrade_svga_url() {
        return upgrade_svga_url;
    }

    public void setUpgrade_svga_url(String upgrade_svga_url) {
        this.upgrade_svga_url = upgrade_svga_url;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this object; it
     * returns null when no list was set.
     */
    public List<String> getReward_describes() {
        return reward_describes;
    }

    public void setReward_describes(List<String> reward_describes) {
        this.reward_describes = reward_describes;
    }

    public String getIntimacy_text() {
        return intimacy_text;
    }

    public void setIntimacy_text(String intimacy_text) {
        this.intimacy_text = intimacy_text;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public boolean isShow_intimacy_icon() {
        return show_intimacy_icon;
    }

    public void setShow_intimacy_icon(boolean show_intimacy_icon) {
        this.show_intimacy_icon = show_intimacy_icon;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public double getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(double intimacy) {
        this.intimacy = intimacy;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getLower_icon_url() {
        return lower_icon_url;
    }

    public void setLower_icon_url(String lower_icon_url) {
        this.lower_icon_url = lower_icon_url;
    }

    public String getUpper_icon_url() {
        return upper_icon_url;
    }

    public void setUpper_icon_url(String upper_icon_url) {
        this.upper_icon_url = upper_icon_url;
    }

    public String getSvga_icon_url() {
        return svga_icon_url;
    }

    public void setSvga_icon_url(String svga_icon_url) {
        this.svga_icon_url = svga_icon_url;
    }

    public int getIcon_number() {
        return icon_number;
    }

    public void setIcon_number(int icon_number) {
        this.icon_number = icon_number;
    }
}
