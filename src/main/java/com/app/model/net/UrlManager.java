package com.app.model.net;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The API server addresses: the configured one first, then any the server hands out in the client
 * config. currentUrl is the base every API url is built on; a failed request moves it to the next.
 */
public class UrlManager {

    public volatile String currentUrl;
    private final List<String> urls = new ArrayList<>();

    public UrlManager(String baseUrl) {
        currentUrl = trim(baseUrl);
        if (!TextUtils.isEmpty(currentUrl)) {
            urls.add(currentUrl);
        }
    }

    private static String trim(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Replaces the known addresses with the ones given; the current one stays if it is among them,
     * otherwise the first given one becomes current. An empty list changes nothing.
     */
    public synchronized void replaceDomain(List<String> domains) {
        if (domains == null || domains.isEmpty()) {
            return;
        }
        List<String> list = new ArrayList<>();
        for (String domain : domains) {
            String url = trim(domain);
            if (!TextUtils.isEmpty(url) && !list.contains(url)) {
                list.add(url);
            }
        }
        if (list.isEmpty()) {
            return;
        }
        urls.clear();
        urls.addAll(list);
        if (!urls.contains(currentUrl)) {
            currentUrl = urls.get(0);
        }
    }

    /**
     * Moves to the next known address and returns it; with one address it stays.
     */
    public synchronized String next() {
        if (urls.size() > 1) {
            int index = urls.indexOf(currentUrl);
            currentUrl = urls.get((index + 1) % urls.size());
        }
        return currentUrl;
    }

    /**
     * True when the url points at one of the API server hosts.
     */
    public synchronized boolean isOurUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String known : urls) {
            if (host.equalsIgnoreCase(Uri.parse(known).getHost())) {
                return true;
            }
        }
        return false;
    }
}
