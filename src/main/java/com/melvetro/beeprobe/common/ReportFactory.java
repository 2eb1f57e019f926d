package com.melvetro.beeprobe.common;

import com.alibaba.fastjson.JSON;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes the report used by the probe: a JSON object of the pairs in the order they were put.
 */
public class ReportFactory {

    public static Report create() {
        return new Report() {
            private final Map<String, Object> values = new LinkedHashMap<>();

            @Override
            public void put(String key, String value) {
                values.put(key, value);
            }

            @Override
            public void put(String key, boolean value) {
                values.put(key, value);
            }

            @Override
            public void put(String key, int value) {
                values.put(key, value);
            }

            @Override
            public String build() {
                return JSON.toJSONString(values);
            }

            @Override
            public void clear() {
                values.clear();
            }
        };
    }
}
