/*
 * Configures a request wrapper for com.mobile.auth.aa.f results. Unlike its neighbours, it builds
 * the request itself as a new com.mobile.auth.u.f from the manager and options, and it stores the
 * cache key and key string in fields.
 */
package com.mobile.auth.z;

import com.mobile.auth.aa.f;
import com.mobile.auth.gatewayauth.manager.base.CacheKey;

import java.util.UUID;

public class e extends com.mobile.auth.ak.c_2<f> {
    private CacheKey a_5;
    private String b_4;

    public e(com.mobile.auth.gatewayauth.manager.f manager, com.mobile.auth.ak.a<f> callback, long timeout, CacheKey cacheKey,
            String key, com.mobile.auth.gatewayauth.manager.a.b options) {
        super(callback, new com.mobile.auth.u.f(manager, options), com.mobile.auth.al.c_2.THREAD, com.mobile.auth.al.b.USE_PREV,
                com.mobile.auth.al.a.LIST, timeout, f.class);
        this.a_5 = cacheKey;
        this.b_4 = key;
    }

    @Override
    protected String a() {
        try {
            // Returns a fresh random UUID on each call.
            return UUID.randomUUID().toString();
        } catch (Throwable th) {
            com.mobile.auth.gatewayauth.a.a(th);
            return null;
        }
    }
}
