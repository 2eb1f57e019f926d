package com.app.model.net;

/**
 * Timings of one HTTP call, filled by HttpEventListener. Times are in milliseconds, callStartAt in
 * seconds.
 */
public class HttpLog {
    public String url;
    public int callStartAt;
    public int dnsTime;
    public int connectTime;
    public int callTime;
    public String error;

    @Override
    public String toString() {
        return "url:" + url + " start:" + callStartAt + " dns:" + dnsTime + "ms connect:" + connectTime
                + "ms total:" + callTime + "ms" + (error == null ? "" : " error:" + error);
    }
}
