package com.app.util;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A ReentrantLock whose unlock is ignored when the calling thread does not hold it, so an early
 * return path that unlocks twice does not throw.
 */
public class MReentrantLock extends ReentrantLock {

    public MReentrantLock(boolean fair) {
        super(fair);
    }

    @Override
    public void unlock() {
        if (isHeldByCurrentThread()) {
            super.unlock();
        } else {
            MLog.w("MReentrantLock", "unlock without holding the lock");
        }
    }
}
