/*
 * Wraps a client jump address as an Android Uri so callers can read its query parameters by key.
 */
package com.app.model.protocol.bean;

import android.net.Uri;

/**
 * 客户端跳转地址(app://...), 可读取其中的查询参数
 */
public class ClientUrl {

    private Uri uri;

    public ClientUrl(String url) {
        // A null url is parsed as an empty string, so uri is never null.
        this.uri = Uri.parse(url == null ? "" : url);
    }

    /**
     * 查询参数的值, 没有时返回null
     */
    public String getQuery(String key) {
        // Opaque URIs make getQueryParameter throw, so for them this returns null instead.
        return uri.isHierarchical() ? uri.getQueryParameter(key) : null;
    }
}
