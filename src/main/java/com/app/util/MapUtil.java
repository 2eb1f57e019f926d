/*
 * Holds one shared map from long keys to objects, reached through getInstance, with put, exist and
 * remove. Null values are never stored, so exist is true only for a key that was put with a value.
 */
package com.app.util;

import java.util.HashMap;
import java.util.Map;

public class MapUtil {

    private Map<Long, Object> caches = new HashMap<>();

    public static MapUtil getInstance() {
        return Instance.mapUtil;
    }

    public void put(long key, Object value) {
        if (caches == null) {
            return;
        }

        if (value == null) {
            return;
        }

        caches.put(key, value);
    }

    public boolean exist(long key) {
        if (caches == null) {
            return false;
        }

        if (caches.get(key) != null) {
            return true;
        }
        return false;
    }

    public void remove(long key) {
        if (caches == null) {
            return;
        }

        caches.remove(key);
    }

    protected static class Instance {
        public static MapUtil mapUtil = new MapUtil();
    }

}
