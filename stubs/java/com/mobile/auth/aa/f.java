// Stand-in for an internal class of Alibaba Cloud's one-tap sign-in SDK (not served by any public
// registry); the SDK's request-task classes in com.mobile.auth.z build on it. One-tap sign-in does
// not run here (see com.mobile.auth.gatewayauth.PhoneNumberAuthHelper).
package com.mobile.auth.aa;

/** A result of the SDK's requests. */
public class f {
}
