package androidx.concurrent.futures;

/**
 * Exposes the parent's completion methods publicly; instances come only from create because the
 * constructor is private.
 */
public final class SettableResolvableFuture<V> extends AbstractResolvableFuture<V> {
    public static <V> SettableResolvableFuture<V> create() {
        return new SettableResolvableFuture<>();
    }

    @Override
    public boolean set(V v) {
        return super.set(v);
    }

    @Override
    public boolean setException(Throwable throwable) {
        return super.setException(throwable);
    }

    private SettableResolvableFuture() {
    }
}
