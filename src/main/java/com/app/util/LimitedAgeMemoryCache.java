/*
 * Keeps values in two maps keyed alike, one for the value and one for its expiry time. get checks
 * the expiry first and deletes an expired key from both maps.
 */
package com.app.util;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory map whose entries expire at a given time (unix seconds); get drops expired entries.
 */
public class LimitedAgeMemoryCache<V> {

    private final Map<String, V> values = new HashMap<>();
    private final Map<String, Long> expireAt = new HashMap<>();

    /**
     * Putting an existing key replaces both its value and its expiry.
     */
    public synchronized void put(String key, V value, long expireAtSeconds) {
        values.put(key, value);
        expireAt.put(key, expireAtSeconds);
    }

    public synchronized V get(String key) {
        Long expire = expireAt.get(key);
        if (expire == null) {
            return null;
        }
        // An entry expires once its time is at or before the current unix second: expiry 1000 at
        // time 1000 is dropped.
        if (expire <= System.currentTimeMillis() / 1000) {
            remove(key);
            return null;
        }
        return values.get(key);
    }

    /**
     * This is called only from get, which already holds the lock.
     */
    private V remove(String key) {
        expireAt.remove(key);
        return values.remove(key);
    }
}
