/*
 * Keeps a cache for each registered class, holding objects keyed by the string value of one chosen
 * field, which is read by reflection. cacheOnField must register a class first; until then every
 * add, contains, get and remove call for that class does nothing or returns false or null. Each
 * class gets one CacheItem, found by class name. The item finds its key field on first use, can
 * cap its entry count by evicting the oldest insertion, and can be set to keep keys only.
 */
package com.app.util;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModelCache {

    public static ModelCache instance() {
        return ModelCacheInstanceHolder.instance;
    }

    private ModelCache() {
        cache = new Hashtable<String, CacheItem>();
    }

    private static class ModelCacheInstanceHolder {
        private static ModelCache instance = new ModelCache();
    }

    private class CacheItem {

        public String field = null;
        /**
         * Largest number of entries; 0 means no limit.
         */
        public int size = 0;//cache size is in map

        /**
         * When set, keys are stored with null values, so get returns null while containsKey still
         * reports true.
         */
        public boolean isKeyOnly = false;

        private LinkedHashMap<String, Object> cache = null;
        private Field clsField = null;

        public CacheItem() {
            // LinkedHashMap calls this after each put: with size 2, putting a, b and then c leaves
            // three entries, so a is evicted. Order is by insertion, so putting an existing key
            // again does not save it from eviction.
            cache = new LinkedHashMap<String, Object>() {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {

                    if (CacheItem.this.size == 0) {
                        return false;
                    }

                    return size() > CacheItem.this.size;
                }
            };
        }

        public boolean reset() {
            synchronized ((cache)) {
                cache.clear();
            }
            return true;
        }

        /**
         * Empty keys are skipped. These key-only entries are added even when isKeyOnly is false,
         * and get then returns null for them.
         */
        public void addCacheKeyOnly(List<String> values) {
            for (String key : values) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                synchronized ((cache)) {
                    cache.put(key, null);
                }
            }
        }

        /**
         * Objects whose key field reads as null, or whose key text is empty, are not cached; a
         * null key value is also logged as a warning.
         */
        public void addCache(Object obj) {
            if (obj == null) {
                return;
            }

            Object value = fieldValue(obj);

            if (value == null) {
                MLog.w("db", "null key value");
                return;
            }

            String key = value.toString();
            if (TextUtils.isEmpty(key)) {
                return;
            }
            synchronized ((cache)) {
                if (isKeyOnly) {
                    cache.put(key, null);
                } else {
                    cache.put(key, obj);
                }
            }
        }

        /**
         * Each element goes through addCache(Object) with this item's key field, so elements of
         * another class fail the reflective read and are skipped.
         */
        public void addCache(List list) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                addCache(list.get(i));
            }
        }

        public boolean containsKey(String key) {
            if (TextUtils.isEmpty(key)) {
                return false;
            }

            synchronized ((cache)) {
                return cache.containsKey(key);
            }
        }

        /**
         * Matches by key, not by identity: a different object with the same key text counts as
         * contained.
         */
        public boolean contains(Object obj) {
            Object value = fieldValue(obj);

            if (value == null) {
                return false;
            }

            String key = value.toString();
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            return containsKey(key);
        }

        public boolean remove(Object obj) {
            Object value = fieldValue(obj);

            if (value == null) {
                return false;
            }

            String key = value.toString();
            if (TextUtils.isEmpty(key)) {
                return false;
            }

            synchronized ((cache)) {
                cache.remove(key);
            }
            return true;
        }

        /**
         * Returns null for key-only items and for missing keys alike.
         */
        public Object get(String key) {
            if (isKeyOnly) {
                return null;
            }

            synchronized ((cache)) {
                return cache.get(key);
            }
        }

        /**
         * On the first call it looks the field up by name among the fields declared directly on
         * the object's class, and keeps it for later calls. Inherited fields are therefore not
         * found: clsField stays null, the read throws, the error is logged and null is returned.
         * Access is opened only for the read and restored under a lock on this item, so two
         * threads do not undo each other's setAccessible in the middle of a read.
         */
        public Object fieldValue(Object obj) {
            if (clsField == null) {

                Field[] fields = obj.getClass().getDeclaredFields();
                for (Field f : fields) {
                    if (f.getName().equals(field)) {
                        clsField = f;
                        break;
                    }
                }
            }

            Object oKeyValue = null;
            try {
                synchronized (this) {
                    boolean acc = clsField.isAccessible();
                    if (!acc)
                        clsField.setAccessible(true);
                    oKeyValue = clsField.get(obj);
                    if (!acc)
                        clsField.setAccessible(false);
                }
            } catch (Exception e) {
                MLog.e("db", e.getMessage());
            }
            return oKeyValue;
        }

        @Override
        public String toString() {
            return "CacheItem{" +
                    "field='" + field + '\'' +
                    ", size=" + size +
                    ", isKeyOnly=" + isKeyOnly +
                    ", cache=" + cache +
                    ", clsField=" + clsField +
                    '}';
        }
    }


    /**
     * Class name to CacheItem; the field is static but filled in the private constructor.
     */
    private static Hashtable<String, CacheItem> cache;

    /**
     * A class keeps the settings from its first registration; later calls for the same class are
     * ignored.
     */
    public synchronized void cacheOnField(Class cls, String field, int cacheSize, boolean isKeyOnly) {
        String type = cls.getName();
        CacheItem item = cache.get(type);

        if (item != null) {
            return;
        }

        item = new CacheItem();
        item.field = field;
        item.size = cacheSize;
        item.isKeyOnly = isKeyOnly;

        cache.put(type, item);
    }

    public void addCache(Object obj) {
        String type = obj.getClass().getName();
        CacheItem item = cache.get(type);

        if (item == null) {
            return;
        }

        item.addCache(obj);
    }

    /**
     * The whole list uses the CacheItem of its first element's class; an empty list or an
     * unregistered class does nothing.
     */
    public void addCache(List list) {
        CacheItem item = null;
        if (list.size() > 0) {
            String type = list.get(0).getClass().getName();
            item = cache.get(type);
        }


        if (item != null) {
            item.addCache(list);
        }
    }

    public void addCacheOnlyKey(Class cls, List<String> values) {

        if (values == null || values.size() == 0) {
            return;
        }

        String type = cls.getName();
        CacheItem item = cache.get(type);

        if (item == null) {
            return;
        }

        item.addCacheKeyOnly(values);
    }


    public boolean contains(Object obj) {
        String type = obj.getClass().getName();
        CacheItem item = cache.get(type);

        if (item == null) {
            return false;
        }

        return item.contains(obj);
    }

    /**
     * Gives the key text an object would be cached under, whether or not it is cached; null for an
     * unregistered class or a null field.
     */
    public String getCacheValue(Object obj) {

        String type = obj.getClass().getName();
        CacheItem item = cache.get(type);

        if (item == null) {
            return null;
        }

        Object result = item.fieldValue(obj);

        if (result == null) {
            return null;
        }
        return result.toString();
    }

    public Object get(Class cls, String key) {
        String type = cls.getName();
        CacheItem item = cache.get(type);

        if (item == null) {
            return null;
        }

        return item.get(key);
    }

    public boolean remove(Object obj) {
        String type = obj.getClass().getName();
        CacheItem item = cache.get(type);

        if (item == null) {
            return false;
        }

        return item.remove(obj);
    }

    /**
     * Empties the class's cache but keeps its registration and settings.
     */
    public synchronized boolean removeAll(Class cls) {
        String type = cls.getName();
        CacheItem item = cache.get(type);

        if (item == null) {
            return false;
        }

        return item.reset();
    }

}
