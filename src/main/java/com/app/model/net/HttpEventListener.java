/*
 * Per-call OkHttp event listener that adds the byte counts of request and response headers and
 * bodies to a shared Flow. When logging is switched on with enable(true), it also records DNS,
 * connect and total call times into an HttpLog passed to HttpLogStatistics. getFactory binds one
 * Flow to a factory, and every listener it creates updates that Flow under a lock on it. Each
 * start event stamps lastStepAt, and the matching end event reads the gap through getTime(). At
 * the end of a call that never began sending request headers and did not fail, the log is dropped
 * instead of recorded.
 */
package com.app.model.net;

import com.app.util.MLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class HttpEventListener extends EventListener {

    /**
     * Gives the anonymous factory a setter for its own Flow field, which getFactory calls right
     * after creating it.
     */
    interface XFactory extends Factory {
        void setFlow(Flow flow);
    }

    private HttpLog log;
    private Flow flow;
    private long callStartAt;
    private long lastStepAt;
    /**
     * Stays true until request headers start or the call fails; end() drops the log while it is
     * still true.
     */
    private boolean noRequest = true;

    /**
     * Shared by all listeners and true at start, so logging is off until enable(true). A listener
     * built while logging is off has no log and stays silent even if logging is enabled later.
     */
    private static boolean isLogStop = true;

    public HttpEventListener(Call call, Flow flow)
    {
        this.flow = flow;
        if(isLogStop)
        {
            return;
        }
        log = new HttpLog();
        log.url = call.request().url().toString();
    }

    public static void enable(boolean yes)
    {
        isLogStop = !yes;
    }

    public static Factory getFactory(Flow flow)
    {
        XFactory factory = new XFactory()
        {
            private Flow flow;

            @Override
            public EventListener create(Call call) {
                return  new HttpEventListener(call, this.flow);
            }

            @Override
            public void setFlow(Flow flow) {
                this.flow = flow;
            }
        };
        factory.setFlow(flow);
        return factory;
    }

    private int getTime()
    {
        // Returns the milliseconds since the previous stamp, narrowed to int, and restarts the
        // stamp.
        int time = (int)(System.currentTimeMillis() - lastStepAt);
        lastStepAt = System.currentTimeMillis();
        return time;
    }

    @Override
    public void callStart(Call call) {
        if(isLogStop || log == null)
        {
            return;
        }
        callStartAt = System.currentTimeMillis();
        lastStepAt = this.callStartAt;
        log.callStartAt = (int)(this.callStartAt/1000);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if(isLogStop || log == null)
        {
            return;
        }
        lastStepAt = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if(isLogStop || log == null)
        {
            return;
        }
        log.dnsTime = getTime();
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if(isLogStop || log == null)
        {
            return;
        }
        lastStepAt = System.currentTimeMillis();
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if(isLogStop || log == null)
        {
            return;
        }
        log.connectTime = getTime();
    }

    @Override
    public void callEnd(Call call) {
        if(isLogStop || log == null)
        {
            return;
        }
        end();
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        if(isLogStop || log == null)
        {
            return;
        }
        // Cancelled calls are not logged at all.
        if(call.isCanceled())
        {
            return;
        }
        log.error = ioe.getMessage();
        // A failure counts as a real request even if headers were never sent, so connection errors
        // still reach the statistics.
        noRequest = false;
        end();
    }

    @Override
    public void requestHeadersStart(Call call) {
        if(MLog.debug) {
            MLog.i("httplog", "requestHeadersStart "+ getUrl());
        }
        noRequest = false;
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        // Header sizes come from Headers.byteCount(); body sizes come from the byte counts OkHttp
        // passes at the end of each body.
        flow(request.headers().byteCount(), true);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        flow(byteCount, true);
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        flow(response.headers().byteCount(), false);
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        flow(byteCount, false);
    }

    private void flow(long byteCount, boolean writeFlag)
    {
        // A true writeFlag adds to upBytes and false adds to downBytes. Locking on the Flow object
        // keeps concurrent calls that share it from losing updates.
        if(null == this.flow) {
            return;
        }
        synchronized (this.flow) {
            if(writeFlag)
            {
                this.flow.upBytes += byteCount;
            }
            else
            {
                this.flow.downBytes += byteCount;
            }
        }
    }

    private void end()
    {
        if(noRequest) {
            log = null;
            return;
        }
        // Resetting the stamp to callStartAt makes getTime() return the whole call duration: a
        // start at 10000 ms and an end at 10750 ms give a callTime of 750.
        this.lastStepAt = this.callStartAt;
        log.callTime = getTime();

        if(MLog.debug) {
            MLog.i("httplog", "request end"+ log.toString());
        }
        HttpLogStatistics.instance().add(log);
    }

    private String getUrl()
    {
        String url = "";
        if(null != log)
        {
            url = log.url;
        }
        return url;
    }
}
