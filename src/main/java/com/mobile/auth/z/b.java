/*
 * Configures a request wrapper for com.mobile.auth.aa.d results, passing THREAD, USE_PREV, LIST, a
 * fixed 5000L and a preset result class to the superclass, so callers supply only the callback and
 * the request.
 */
package com.mobile.auth.z;

import com.mobile.auth.ak.h;

public class b extends com.mobile.auth.ak.c_2<com.mobile.auth.aa.d> {
    private static final String a_5 = "com.mobile.auth.z.b";

    public b(com.mobile.auth.ak.a<com.mobile.auth.aa.d> callback, h<com.mobile.auth.aa.d> request) {
        super(callback, request, com.mobile.auth.al.c_2.THREAD, com.mobile.auth.al.b.USE_PREV, com.mobile.auth.al.a.LIST, 5000L,
                com.mobile.auth.aa.d.class);
    }

    @Override
    protected String a() {
        try {
            return a_5;
        } catch (Throwable th) {
            com.mobile.auth.gatewayauth.a.a(th);
            return null;
        }
    }
}
