/*
 * Resolves host names with the system resolver and keeps each host's latest answer in a concurrent
 * map, which is returned when a later lookup fails.
 */
package com.app.model.net;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * System DNS that remembers the last good answer per host and falls back to it when a lookup fails.
 */
public class OkHttpDns implements Dns {

    private static OkHttpDns instance;
    private final ConcurrentHashMap<String, List<InetAddress>> lastGood = new ConcurrentHashMap<>();

    private OkHttpDns() {
    }

    /**
     * The context is ignored; one instance serves every caller.
     */
    public static synchronized OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns();
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            List<InetAddress> addresses = Dns.SYSTEM.lookup(hostname);
            lastGood.put(hostname, addresses);
            return addresses;
        } catch (UnknownHostException e) {
            // Only UnknownHostException falls back. With no earlier answer for the host the same
            // exception is rethrown, and stored answers never expire.
            List<InetAddress> cached = lastGood.get(hostname);
            if (cached != null) {
                return cached;
            }
            throw e;
        }
    }
}
