/*
 * Describes a popup: a title, content, an icon, a style string, a show_close flag, and lists of
 * Button and Banner items. Three public string constants give fixed button-kind names for code
 * that compares against them.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class TipPopup {

    private String title;
    private String content;
    private String icon;
    /**
     * first_recharge 首充
     */
    private String style;
    /**
     * show_close defaults to false when it is never set.
     */
    private boolean show_close;
    private List<Button> buttons;
    private List<Banner> banners;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isShow_close() {
        return show_close;
    }

    public void setShow_close(boolean show_close) {
        this.show_close = show_close;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    /**
     * These constants are static and have no accessors, so bean mapping does not treat them as
     * popup properties.
     */
    public static final String BUTTON_CLOSE = "close";
    public static final String BUTTON_BACKGROUND = "background";
    public static final String BUTTON_NO_BACKGROUND = "no_background";
}
