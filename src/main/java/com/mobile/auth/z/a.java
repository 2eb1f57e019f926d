/*
 * Configures a request wrapper for results of type com.mobile.auth.aa.c_2: the constructor
 * forwards the caller's callback, request, timeout and result class to the superclass together
 * with THREAD, USE_PREV and COVER, and a() returns a fixed string.
 */
package com.mobile.auth.z;

import com.mobile.auth.ak.h;

public class a extends com.mobile.auth.ak.c_2<com.mobile.auth.aa.c_2> {
    private static final String a_5 = "com.mobile.auth.z.a";

    public a(com.mobile.auth.ak.a<com.mobile.auth.aa.c_2> callback, h<com.mobile.auth.aa.c_2> request, long timeout,
            Class<com.mobile.auth.aa.c_2> resultClass) {
        super(callback, request, com.mobile.auth.al.c_2.THREAD, com.mobile.auth.al.b.USE_PREV, com.mobile.auth.al.a.COVER, timeout, resultClass);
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
