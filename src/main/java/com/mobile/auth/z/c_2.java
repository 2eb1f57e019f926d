/*
 * Configures a request wrapper for com.mobile.auth.aa.e results from a com.mobile.auth.u.e
 * request, using THREAD, USE_PREV, LIST and a caller-given timeout, and keeps the app id, cache
 * key and extra string in fields.
 */
package com.mobile.auth.z;

import com.mobile.auth.gatewayauth.manager.base.CacheKey;

import java.util.UUID;

public class c_2 extends com.mobile.auth.ak.c_2<com.mobile.auth.aa.e> {
    private String a_5;
    private CacheKey b_4;
    private String c;

    public c_2(String appId, com.mobile.auth.u.e request, com.mobile.auth.ak.a<com.mobile.auth.aa.e> callback, long timeout,
            CacheKey cacheKey, String extra) {
        super(callback, request, com.mobile.auth.al.c_2.THREAD, com.mobile.auth.al.b.USE_PREV, com.mobile.auth.al.a.LIST, timeout,
                com.mobile.auth.aa.e.class);
        this.a_5 = appId;
        this.b_4 = cacheKey;
        this.c = extra;
    }

    @Override
    protected String a() {
        try {
            // Returns a new random UUID on each call, unlike the sibling classes that return a
            // constant, so the string differs from call to call.
            return UUID.randomUUID().toString();
        } catch (Throwable th) {
            com.mobile.auth.gatewayauth.a.a(th);
            return null;
        }
    }
}
