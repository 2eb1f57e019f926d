// Stand-in for an internal class of Alibaba Cloud's one-tap sign-in SDK (not served by any public
// registry); the SDK's request-task classes in com.mobile.auth.z build on it. One-tap sign-in does
// not run here (see com.mobile.auth.gatewayauth.PhoneNumberAuthHelper).
package com.mobile.auth.ak;

/** A request task: its request, how it runs, its time limit and its result type. */
public abstract class c_2<T> {
    protected final a<T> callback;
    protected final h<T> request;
    protected final com.mobile.auth.al.c_2 thread;
    protected final com.mobile.auth.al.b cache;
    protected final com.mobile.auth.al.a mode;
    protected final long timeout;
    protected final Class<T> resultClass;

    public c_2(a<T> callback, h<T> request, com.mobile.auth.al.c_2 thread, com.mobile.auth.al.b cache,
            com.mobile.auth.al.a mode, long timeout, Class<T> resultClass) {
        this.callback = callback;
        this.request = request;
        this.thread = thread;
        this.cache = cache;
        this.mode = mode;
        this.timeout = timeout;
        this.resultClass = resultClass;
    }

    /** The key of the task. */
    protected abstract String a();
}
