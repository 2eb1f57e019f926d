// Stand-in for an internal class of Alibaba Cloud's one-tap sign-in SDK (not served by any public
// registry); the SDK's request-task classes in com.mobile.auth.z build on it. One-tap sign-in does
// not run here (see com.mobile.auth.gatewayauth.PhoneNumberAuthHelper).
package com.mobile.auth.u;

/** The token request of the SDK, made from its manager and options; it yields no result here. */
public class f implements com.mobile.auth.ak.h<com.mobile.auth.aa.f> {
    private final com.mobile.auth.gatewayauth.manager.f manager;
    private final com.mobile.auth.gatewayauth.manager.a.b options;

    public f(com.mobile.auth.gatewayauth.manager.f manager, com.mobile.auth.gatewayauth.manager.a.b options) {
        this.manager = manager;
        this.options = options;
    }

    @Override
    public com.mobile.auth.aa.f a() {
        return null;
    }
}
