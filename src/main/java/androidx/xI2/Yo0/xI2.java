package androidx.xI2.Yo0;

import androidx.concurrent.futures.AbstractResolvableFuture;

/**
 * Exposes the parent's completion methods publicly; instances come only from bx3 because the
 * constructor is private.
 */
public final class xI2<V> extends AbstractResolvableFuture<V> {
    public static <V> xI2<V> bx3() {
        return new xI2<>();
    }

    @Override
    public boolean set(V v) {
        return super.set(v);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }

    private xI2() {
    }
}
