/*
 * Describes one menu entry: a title, an icon url or local resource id, a link url, and display
 * data such as warning text and status, a subhead or list of subheads, a tip, a title colour and
 * layout values for a top gap and bottom line. The constructors fill only title, url and resid, so
 * every other field stays null or 0 until its setter runs. Accessors keep the snake_case field
 * names, so property names match the fields exactly.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class AppMenu extends BaseProtocol {

    private String title;
    private String icon_url;
    private String url;
    private String new_version_name;
    private String service_id;
    private String sub_head;
    private String warning_text;
    private String description;
    private String tip;
    private String title_color;
    /**
     * The int fields below default to 0 when no setter is called; the class itself gives no
     * meaning to any other value.
     */
    private int warning_status;
    private int show_top_gap;
    private int show_bottom_line;
    /**
     * setSub_heads stores the caller's list itself and getSub_heads hands back that same list, so
     * a change made through either reference shows in both.
     */
    private List<String> sub_heads;
    private int resid;

    public AppMenu() {
    }

    /**
     * The single argument is stored as title; url and resid stay at null and 0.
     */
    public AppMenu(String name) {
        this.title = name;
    }

    public AppMenu(String name, String url) {
        this.title = name;
        this.url = url;
    }

    /**
     * Fills title, url and resid together; resid keeps 0 in every other constructor.
     */
    public AppMenu(String name, String url, int resid) {
        this.title = name;
        this.url = url;
        this.resid = resid;
    }

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWarning_status() {
        return warning_status;
    }

    public void setWarning_status(int warning_status) {
        this.warning_status = warning_status;
    }

    public int getShow_top_gap() {
        return show_top_gap;
    }

    public void setShow_top_gap(int show_top_gap) {
        this.show_top_gap = show_top_gap;
    }

    public int getShow_bottom_line() {
        return show_bottom_line;
    }

    public void setShow_bottom_line(int show_bottom_line) {
        this.show_bottom_line = show_bottom_line;
    }

    public String getNew_version_name() {
        return new_version_name;
    }

    public void setNew_version_name(String new_version_name) {
        this.new_version_name = new_version_name;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getSub_heads() {
        return sub_heads;
    }

    public void setSub_heads(List<String> sub_heads) {
        this.sub_heads = sub_heads;
    }

    public String getWarning_text() {
        return warning_text;
    }

    public void setWarning_text(String warning_text) {
        this.warning_text = warning_text;
    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    @Override
    public String toString() {
        // Prints only nine of the fifteen fields: sub_head, description, tip, title_color,
        // sub_heads and resid do not appear in the output.
        return "AppMenu{" +
                "title='" + title + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", url='" + url + '\'' +
                ", warning_status=" + warning_status +
                ", show_top_gap=" + show_top_gap +
                ", show_bottom_line=" + show_bottom_line +
                ", new_version_name='" + new_version_name + '\'' +
                ", service_id='" + service_id + '\'' +
                ", warning_text='" + warning_text + '\'' +
                '}';
    }
}
