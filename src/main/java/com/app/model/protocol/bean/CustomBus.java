/*
 * Event object with a single integer code that receivers branch on.
 */
package com.app.model.protocol.bean;

/**
 * EventBus 事件, what 为事件类型
 */
public class CustomBus {

    /**
     * Set only in the constructor with no setter, so an event's type cannot change after posting.
     */
    private int what;

    public CustomBus(int what) {
        this.what = what;
    }

    public int getWhat() {
        return what;
    }
}
