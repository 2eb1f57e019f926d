/*
 * Describes one tab as received, plus client-side state: display texts, colours, image urls, a
 * target url, style, code, selection and animation flags and a rank, together with the Fragment
 * that shows the tab. isFastVideo and isFastAudio classify the tab by exact url match. destroy
 * drops the Fragment reference, so setFragment must be called again before getFragment returns
 * one.
 */
package com.app.model.protocol.bean;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.CoreProtocol;

/**
 * Describes one tab. The Fragment field and index are client-side only and are excluded by the
 * JSONField annotation.
 */
public class TabMenu extends CoreProtocol {

    private String title;
    private String icon_url, url, style, code;
    /**
     * All three flags start false and are returned as stored, and no method here changes is_select
     * on its own.
     */
    private boolean is_select, anima, throwBall;
    private int rank;
    /**
     * Defaults to 0, the same as the first position, so an index that was never set cannot be told
     * apart from index 0.
     */
    @JSONField(serialize = false)
    private int index;

    public boolean isThrowBall() {
        return throwBall;
    }

    public void setThrowBall(boolean throwBall) {
        this.throwBall = throwBall;
    }

    public boolean isAnima() {
        return anima;
    }

    public void setAnima(boolean anima) {
        this.anima = anima;
    }

    private String tag_url;
    private String bg_url;
    private String sub_head;

    public String getTitle_color() {
        return title_color;
    }

    public void setTitle_color(String title_color) {
        this.title_color = title_color;
    }

    public String getSub_title_color() {
        return sub_title_color;
    }

    public void setSub_title_color(String sub_title_color) {
        this.sub_title_color = sub_title_color;
    }

    private String title_color;
    private String sub_title_color;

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

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isIs_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    /**
     * Returns null before setFragment is called, and again after destroy.
     */
    public Fragment getFragment() {
        return fragment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @JSONField(serialize = false)
    private Fragment fragment;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTag_url() {
        return tag_url;
    }

    public void setTag_url(String tag_url) {
        this.tag_url = tag_url;
    }

    /**
     * rank is stored and returned as given, and no method here sorts tabs by it.
     */
    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getBg_url() {
        return bg_url;
    }

    public void setBg_url(String bg_url) {
        this.bg_url = bg_url;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    /**
     * Exact string comparison: a null url gives false, and so does a url with its parameters in
     * another order or with an extra parameter such as "&x=1" appended.
     */
    public boolean isFastVideo() {
        return "app://dialogs/fast?type=video".equals(url);
    }

    public boolean isFastAudio() {
        return "app://dialogs/fast?type=audio".equals(url);
    }

    /**
     * Only clears the fragment reference and leaves every other field as it was, so the same
     * TabMenu can be given a new Fragment afterwards.
     */
    @JSONField(serialize = false)
    public void destroy() {
        fragment = null;
    }

    @Override
    public String toString() {
        // Includes the fragment by appending its own toString, but leaves out anima and throwBall.
        return "TabMenu{" +
                "title='" + title + '\'' +
                ", title_color='" + title_color + '\'' +
                ", sub_title_color='" + sub_title_color + '\'' +
                ", sub_head='" + sub_head + '\'' +
                ", bg_url='" + bg_url + '\'' +
                ", tag_url='" + tag_url + '\'' +
                ", icon_url='" + icon_url + '\'' +
                ", url='" + url + '\'' +
                ", style='" + style + '\'' +
                ", is_select=" + is_select +
                ", code='" + code + '\'' +
                ", rank=" + rank +
                ", index=" + index +
                ", fragment=" + fragment +
                '}';
    }
}
