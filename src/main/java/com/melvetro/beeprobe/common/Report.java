package com.melvetro.beeprobe.common;

/**
 * Key/value pairs collected for one probe report, built into one string.
 */
public interface Report {

    void put(String key, String value);

    void put(String key, boolean value);

    void put(String key, int value);

    String build();

    void clear();
}
