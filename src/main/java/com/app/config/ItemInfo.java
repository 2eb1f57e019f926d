package com.app.config;

/**
 * One row of a choice list (SelectCategoryDialog and the like): name is the shown text, url the
 * action key, type a color resource for the text and count an icon resource (-1 for none), title an
 * extra tip, payload the object the row acts on.
 */
public class ItemInfo {

    private String name;
    private String url;
    private int type = -1;
    private int count = -1;
    private String title;
    private Object payload;

    public ItemInfo(String name) {
        this.name = name;
    }

    public ItemInfo(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public ItemInfo(String name, int type, int count) {
        this.name = name;
        this.type = type;
        this.count = count;
    }

    public ItemInfo(String name, int type, String title) {
        this.name = name;
        this.type = type;
        this.title = title;
    }

    public ItemInfo(String name, String url, int type) {
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public ItemInfo(String name, String url, int type, String title) {
        this(name, url, type);
        this.title = title;
    }

    public ItemInfo(String name, String url, int type, Object payload) {
        this(name, url, type);
        this.payload = payload;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Object getPayload() {
        return payload;
    }
}
