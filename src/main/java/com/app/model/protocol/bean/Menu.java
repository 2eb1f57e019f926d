/*
 * Describes one menu entry with its type, titles, icon, tip counts, warning flag and banners. The
 * is* checks compare type with fixed values and return false when type is null. The rest of the
 * class is plain getters and setters.
 */
package com.app.model.protocol.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class Menu {
    private String type;
    private String click_url;
    private String title;
    private String sub_title;
    /**
     * Like sub_tip_num, this is a primitive, so it reads 0 when no count was set, and 0 looks the
     * same as a real count of zero.
     */
    private int tip_num;
    private String icon;
    private boolean warning_status;
    /**
     * Stays null unless it is set, so callers have to check for null before they iterate.
     */
    private List<Banner> banner;
    private String url;
    private String sub_head;
    private int sub_tip_num;

    /**
     * Each derived check carries this annotation with serialize set to false; keep it on any new is*
     * method so that it stays beside the others.
     */
    @JSONField(serialize = false)
    public boolean isVisitor() {
        // fastjson treats public boolean is* methods as properties when it serializes, so the
        // annotation keeps derived values such as visitor or group out of the JSON it writes.
        return TextUtils.equals(type, "visitor");
    }
    @JSONField(serialize = false)
    public boolean isGroup(){ // 小组件
        return TextUtils.equals(type, "group");
    }

    @JSONField(serialize = false)
    public boolean isSystem(){ // 系统消息
        return TextUtils.equals(type, "system");
    }

    @JSONField(serialize = false)
    public boolean isFamily(){ // 家族
        return TextUtils.equals(type, "family");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }



    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public int getTip_num() {
        return tip_num;
    }

    public void setTip_num(int tip_num) {
        this.tip_num = tip_num;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isWarning_status() {
        return warning_status;
    }

    public void setWarning_status(boolean warning_status) {
        this.warning_status = warning_status;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    public int getSub_tip_num() {
        return sub_tip_num;
    }

    public void setSub_tip_num(int sub_tip_num) {
        this.sub_tip_num = sub_tip_num;
    }

    /**
     * Prints only the fields up to banner, so url, sub_head and sub_tip_num are left out of the
     * text.
     */
    @Override
    public String toString() {
        return "Menu{" +
                "type='" + type + '\'' +
                ", click_url='" + click_url + '\'' +
                ", title='" + title + '\'' +
                ", sub_title='" + sub_title + '\'' +
                ", tip_num=" + tip_num +
                ", icon='" + icon + '\'' +
                ", warning_status=" + warning_status +
                ", banner=" + banner +
                '}';
    }
}
