package androidx.xI2.Yo0;

/**
 * Exposes the parent's completion methods publicly; instances come only from bx3 because the
 * constructor is private.
 */
public final class xI2<V> extends Yo0_2<V> {
    public static <V> xI2<V> bx3() {
        return new xI2<>();
    }

    @Override
    public boolean Yo0(V v) {
        return super.Yo0(v);
    }

    @Override
    public boolean Yo0(Throwable throwable) {
        return super.Yo0(throwable);
    }

    private xI2() {
    }
}
