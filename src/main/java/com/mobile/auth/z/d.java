/*
 * Configures a request wrapper for com.mobile.auth.aa.a results from a com.mobile.auth.u.a
 * request, fixing THREAD, USE_PREV, LIST and 5000L, and a() returns a new random UUID string on
 * each call.
 */
package com.mobile.auth.z;

import java.util.UUID;

public class d extends com.mobile.auth.ak.c_2<com.mobile.auth.aa.a> {
    public d(com.mobile.auth.ak.a<com.mobile.auth.aa.a> callback, com.mobile.auth.u.a request) {
        super(callback, request, com.mobile.auth.al.c_2.THREAD, com.mobile.auth.al.b.USE_PREV, com.mobile.auth.al.a.LIST, 5000L,
                com.mobile.auth.aa.a.class);
    }

    @Override
    protected String a() {
        try {
            return UUID.randomUUID().toString();
        } catch (Throwable th) {
            com.mobile.auth.gatewayauth.a.a(th);
            return null;
        }
    }
}
