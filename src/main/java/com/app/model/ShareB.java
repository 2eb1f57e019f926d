package com.app.model;

import android.graphics.Bitmap;

import com.app.weex.WeexCallback;

/**
 * What to share: a link (title, url, content, icon) or, with isShareImg, an image (a bitmap or a
 * local path in icon). isMements picks the WeChat moments instead of a friend.
 */
public class ShareB {

    public String title;
    public String url;
    public String content;
    public String icon;
    public String uri;
    public String app_name;
    public boolean isMements;
    public boolean isShareImg;
    /** Told the result; null to let the share screen report it. */
    public WeexCallback callback;
    private Bitmap img_bitmap;
    private Bitmap compress_bitmap;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setMements(boolean mements) {
        isMements = mements;
    }

    public void setShareImg(boolean shareImg) {
        isShareImg = shareImg;
    }

    public Bitmap getImg_bitmap() {
        return img_bitmap;
    }

    public void setImg_bitmap(Bitmap img_bitmap) {
        this.img_bitmap = img_bitmap;
    }

    public Bitmap getCompress_bitmap() {
        return compress_bitmap;
    }

    public void setCompress_bitmap(Bitmap compress_bitmap) {
        this.compress_bitmap = compress_bitmap;
    }
}
