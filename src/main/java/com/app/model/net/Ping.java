/*
 * Runs a TCP connect test against a url's host on its own thread and reports each attempt and a
 * summary to the callback on that thread. ping stops any earlier run before starting, and
 * isCurrent lets only the newest, unstopped thread report.
 */
package com.app.model.net;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Measures TCP connect times to a URL's host and port, count times on a background thread. Each
 * step calls back with its number (1..count) and a log line; the summary comes last with -1.
 */
public class Ping {

    private volatile boolean stopped;
    private volatile Thread thread;

    public synchronized void ping(final String url, final int count, final RequestDataCallback<String> callback) {
        stop();
        stopped = false;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runPing(url, count, callback);
            }
        }, "ping");
        thread.start();
    }

    public synchronized void stop() {
        stopped = true;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    private boolean isCurrent() {
        // The thread check stops an old run even after a new ping has reset stopped to false.
        return !stopped && thread == Thread.currentThread();
    }

    private void runPing(String url, int count, RequestDataCallback<String> callback) {
        String host;
        int port;
        try {
            URI uri = URI.create(url);
            host = uri.getHost();
            // Without an explicit port, https gives 443 and any other scheme gives 80.
            port = uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        } catch (Exception e) {
            host = null;
            port = 80;
        }
        if (host == null) {
            // A url with no host reports -1 with an error line in place of a summary.
            callback.dataCallback(-1, "ping " + url + ": bad address");
            return;
        }
        int received = 0;
        long total = 0;
        long min = Long.MAX_VALUE;
        long max = 0;
        int sent = 0;
        for (int i = 1; i <= count && isCurrent(); i++) {
            sent++;
            long start = System.currentTimeMillis();
            String line;
            try (Socket socket = new Socket()) {
                // Each attempt times out after 3000 ms; a failed attempt is reported as a line and
                // does not stop the loop.
                socket.connect(new InetSocketAddress(host, port), 3000);
                long time = System.currentTimeMillis() - start;
                received++;
                total += time;
                min = Math.min(min, time);
                max = Math.max(max, time);
                line = host + ":" + port + " seq=" + i + " time=" + time + "ms";
            } catch (Exception e) {
                line = host + ":" + port + " seq=" + i + " fail: " + e.getMessage();
            }
            // A run stopped during a connect reports nothing more, not even the summary.
            if (!isCurrent()) {
                return;
            }
            callback.dataCallback(i, line);
        }
        if (!isCurrent()) {
            return;
        }
        String summary = host + " sent:" + sent + " received:" + received + " loss:"
                + (sent == 0 ? 0 : (sent - received) * 100 / sent) + "%";
        if (received > 0) {
            // min, avg and max come only from successful connects.
            summary += " min/avg/max=" + min + "/" + total / received + "/" + max + "ms";
        }
        callback.dataCallback(-1, summary);
    }
}
