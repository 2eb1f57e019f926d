/*
 * Holds the last 50 call logs in one process-wide instance and sums them into a report or a text
 * listing. add, getReport and getDetails all lock the same object.
 */
package com.app.model.net;

import java.util.LinkedList;

/**
 * Keeps the latest HTTP call logs for the network report screen.
 */
public class HttpLogStatistics {

    private static final int MAX_LOGS = 50;
    private static final HttpLogStatistics instance = new HttpLogStatistics();
    private final LinkedList<HttpLog> logs = new LinkedList<>();

    public static HttpLogStatistics instance() {
        return instance;
    }

    /**
     * Appends at the tail; the 51st log drops the oldest from the head, so the list never holds
     * more than 50.
     */
    public synchronized void add(HttpLog log) {
        logs.addLast(log);
        if (logs.size() > MAX_LOGS) {
            logs.removeFirst();
        }
    }

    public synchronized StatisticsReport getReport() {
        StatisticsReport report = new StatisticsReport();
        for (HttpLog log : logs) {
            report.count++;
            // A failed call counts in count and failed but not in the time totals, so the averages
            // cover only successful calls.
            if (log.error != null) {
                report.failed++;
            } else {
                report.totalTime += log.callTime;
                report.totalDns += log.dnsTime;
                report.totalConnect += log.connectTime;
            }
        }
        return report;
    }

    public synchronized String getDetails() {
        StringBuilder builder = new StringBuilder();
        for (HttpLog log : logs) {
            builder.append(log.toString()).append("\r\n");
        }
        return builder.toString();
    }

    public static class StatisticsReport {
        public int count;
        public int failed;
        public long totalTime;
        public long totalDns;
        public long totalConnect;

        public String getReport() {
            int ok = count - failed;
            // With no successful call the averages are left out, which avoids dividing by zero.
            // For example, count 4, failed 1 and totalTime 600 give an average of 200ms.
            if (ok <= 0) {
                return "HTTP请求: " + count + " 失败: " + failed;
            }
            return "HTTP请求: " + count + " 失败: " + failed + " 平均耗时: " + totalTime / ok + "ms DNS: "
                    + totalDns / ok + "ms 连接: " + totalConnect / ok + "ms";
        }
    }
}
