/*
 * Maintains one OkHttp WebSocket connection, tracks its state and reconnects after failures.
 * connect closes the old socket and builds a new one. The new socket's onClosing or onFailure
 * calls reconnect, which schedules a CancelableTask on the IO pool; that task either waits one
 * second and calls connect again or, with no usable network, waits for netCallback. Incoming text
 * and gzip-decoded binary frames go to the MessageCallback2 listener through queueMessage, and
 * state changes reach it as numbered dispatchEvent codes. connect and reconnect synchronize on the
 * instance and close synchronizes on lock, with connect holding both.
 */
package com.app.chat;

import android.text.TextUtils;

import com.app.concurrent.ThreadPoolManager;
import com.app.model.RuntimeData;
import com.app.model.net.Flow;
import com.app.model.net.HttpEventListener;
import com.app.model.net.OkHttpDns;
import com.app.model.protocol.bean.ClientUrl;
import com.app.util.MLog;
import com.app.util.ZIP;
import com.app.widget.NetCallback;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

public class WebSocketClient implements SocketConnection, NetCallback {

    MessageCallback2 listener = null;


    private WebSocket socket;

    /**
     * Guards close and the socket setup in connect. close takes only this lock, so it can run
     * without the instance monitor.
     */
    private Object lock = new Object();

    //==0 为连接成功状态
    private final int STATE_CONNECTED = 0;

    //==1 为主动断开 或停止状态
    private final int STATE_STOPPED = 1;

    //==2 为开始 重连状态
    private final int STATE_CONNECTING = 2;

    //==3  为重连状态
    private final int STATE_RECONNECTING = 3;

    //当前的状态
    int state = STATE_STOPPED;

    //当前链接的url
    String url = null;


    /**
     * Cancellation is only a flag, checked when the task starts and again after its one-second
     * sleep. It does not stop a connect already under way.
     */
    abstract class CancelableTask implements Runnable {
        protected boolean cancelled = false;

        public void cancel() {
            cancelled = true;
        }
    }

    //重连任务
    CancelableTask reconnectTask = null;

    //记录 重连的时间
    long lastReconnectTime = 0L;

    //上一次链接成功时间
    private long lastConnectTime = 0L;

    //记录 重连的次数
    int reconnectAttempts = 0;

    private OkHttpClient httpClient;

    //快速重连次数
    private int quickReconnects = 0;

    //是否启用gzip压缩
    private boolean gzipEnabled = false;


    private Flow flow = new Flow();

    public WebSocketClient() {
        // With a 5-second ping interval, OkHttp fails the socket when a pong is not received,
        // which reaches onFailure and starts a reconnect.
        httpClient = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .pingInterval(5, TimeUnit.SECONDS)
                .dns(OkHttpDns.getInstance(RuntimeData.getInstance().getContext()))
                .eventListenerFactory(HttpEventListener.getFactory(flow))
                .build();
    }

    @Override
    public boolean isOpen() {
        // Besides answering, this starts a connect when not connected and a url is known, so a
        // false result may already have begun a new attempt.
        if (isAlive()) {
            return true;
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        connect(url);
        return false;
    }

    @Override
    public void netCallback() {
        // Resetting the attempt count makes the next notifyReconnectState treat this retry as a
        // first attempt.
        reconnectAttempts = 0;
        reconnect(socket);
    }

    public synchronized void reconnect(final WebSocket s) {
        log("reConnect");
        // Callbacks from a socket already replaced or closed are ignored, since close sets socket
        // to null and connect replaces it.
        if (s != socket) {
            log("实例变化");
            return;
        }
        // Only one reconnect task may be pending. Later requests are dropped until the task clears
        // the field or close cancels it.
        if (reconnectTask != null) {
            log("重连已运行");
            return;
        }


        //切换为 重连状态
        state = STATE_RECONNECTING;			//标记链接异常，准备重连
        reconnectTask = new CancelableTask() {
            @Override
            public void run() {
                if (cancelled) {
                    return;
                }
                reconnectAttempts++;
                lastReconnectTime = System.currentTimeMillis();

                log("重连 status:" + state + ":" + url);

                // The attempt count is raised before notifyReconnectState runs, so the first retry
                // reports 1 and the fourth reports 4, which gives event 6.
                if (RuntimeData.getInstance().isNetUsable) {
                    notifyReconnectState();
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (cancelled) {
                        log("重连 cancel");
                        return;
                    }
                    // Cleared before connect so that a failure of the new socket can schedule another
                    // reconnect.
                    reconnectTask = null; // 先清空引用
                    // The state is still reconnecting here, which connect requires along with a
                    // non-empty url.
                    connect(url);
                    return;
                } else {
                    log("重连 status:网络不可用");
                    reconnectTask = null; // 先清空引用
                    if (listener != null) {
                        listener.dispatchEvent(3);
                    }
                    // No retry is scheduled from here; the next attempt depends on netCallback
                    // being called.
                    RuntimeData.getInstance().registerNetCallback("WS", WebSocketClient.this);
                }
            }
        };

        ThreadPoolManager.getInstance().getIoExecutor().execute(reconnectTask);
    }

    @Override
    public synchronized boolean connect(final String aurl) {
        // Without a listener no socket is opened and false is returned, since every message and
        // event goes to the listener.
        if (listener == null) {
            return false;
        }
        if (state != STATE_RECONNECTING && state != STATE_STOPPED) {
            log("开始连接时的状态错误:" + state);
            return false;
        }
        if (TextUtils.isEmpty(aurl)) {
            log("开始连接时url为空");
            return false;
        }

        synchronized (lock) {
            // 确保之前的连接已关闭
            close();
            url = aurl;
            gzipEnabled = isGzipUrl(aurl);
            //切换为 开始链接 状态
            state = STATE_CONNECTING;
            notifyReconnectState();
            log("WebSocketClient开始链接:" + aurl);

            Request request = new Request.Builder()
                    .url(aurl)
                    .build();


            socket = httpClient.newWebSocket(request, new WebSocketListener() {
                // Each socket gets its own listener and flag, so onClosing and onFailure of one
                // socket together start at most one reconnect.
                private boolean reconnectRequested = false;

                @Override
                public void onOpen(WebSocket s, Response response) {
                    log("WebSocketClient链接成功:" + aurl.toString());
                    // A successful open resets the attempt count, so later failures start the
                    // event sequence again from the first attempt.
                    state = STATE_CONNECTED;
                    reconnectAttempts = 0;
                    lastConnectTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.dispatchEvent(0);
                    }
                }

                @Override
                public void onMessage(WebSocket s, String text) {
                    super.onMessage(s, text);
                    if (MLog.debug) {
                        MLog.i("ws", text);
                    }
                    if (listener != null) {
                        listener.queueMessage(text);
                    }
                }

                @Override
                public void onMessage(WebSocket s, ByteString bytes) {
                    super.onMessage(s, bytes);
                    try {
                        // Binary frames are read only when the url asked for gzip; otherwise they
                        // are dropped without notice.
                        if (gzipEnabled) {
                            //ws.gzip 解压前
                            byte[] data = bytes.toByteArray();
                            if (MLog.debug){
                                MLog.d("ws 解压前","len:"+data.length);
                            }
                            //ws.gzip 解压的数据
                            String message = ZIP.gzipDecode(data, "");
                            if (MLog.debug){
                                MLog.d("ws 解压的数据","len:"+message.length()+"  "+message);
                            }
                            if (listener != null) {
                                listener.queueMessage(message);
                            }
                        }
                    } catch (Exception e) {
                        MLog.e("ws", e.getMessage());
                    }
                }

                @Override
                public void onClosing(WebSocket s,
                                int code, String reason) {
                    log("WebSocketClient断开了 onClose code:" + code + "---reason:" + reason);
                    // 如果是主动调用的close()，不触发重连
                    if (state == STATE_STOPPED) {
                        log("自己手动断开");
                        return;
                    }
                    tryReconnect(s);
                }

                @Override
                public void onFailure(WebSocket s,
                                Throwable t, Response response) {
                    if (t != null) {
                        log("WebSocketClient链接异常:" + t.getMessage());
                    }
                    // Failures do not check the state. A socket already closed by close is
                    // filtered out in reconnect because it no longer equals socket.
                    tryReconnect(s);
                }

                private void tryReconnect(WebSocket s) {
                    if (reconnectRequested) {
                        log("hasReconnect");
                        return;
                    }
                    reconnectRequested = true;

                    reconnect(s);
                }
            });
        }
        return true;
    }

    @Override
    public void close() {
        log("stop");
        synchronized (lock) {
            if (reconnectTask != null) {
                reconnectTask.cancel();
                reconnectTask = null;
            }
            //切换为 关闭或停止 状态
            state = STATE_STOPPED;
            // 关闭客户端的内部资源
            httpClient.dispatcher().cancelAll();
            if (socket != null) {
                // OkHttp returns false when the socket is already closing or closed; that case is
                // only logged.
                if (!socket.close(1000, "")) {
                    log("服务器连接失败");
                }
                socket = null;
            }
            log("断开:" + url);
            url = null;


        }
    }

    /**
     * 判断url中的gz参数
     * 只有gz=1才开启gzip解压
     */
    private boolean isGzipUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ClientUrl clientUrl = new ClientUrl(url);
        String value = clientUrl.getQuery("gz");
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        // Only the exact value 1 enables decoding, so gz=1 in the query turns it on, while gz=true
        // or a missing gz leaves it off.
        return "1".equals(value);
    }


    @Override
    public void setCallback(MessageCallback2 listener) {
        this.listener = listener;
    }


    @Override
    public boolean isRunning() {
        // Connecting, reconnecting and connected all count as running; only stopped does not.
        boolean running = state != STATE_STOPPED;
        log("isRunning()=" + running + " status:" + state);
        return running;
    }

    @Override
    public boolean isAlive() {
        return state == STATE_CONNECTED;
    }


    /**
     * When a listener is set, every log line goes to the listener's log as well as to MLog.
     */
    final void log(String str) {
        if (listener != null) {
            listener.appendLog(str);
        }
        MLog.i("ws", str);
    }

    /**
     * 根据重连次数分发不同的UI事件提示用户。
     * 该方法可能在IO线程被调用，注意线程安全。
     */
    final void notifyReconnectState() {
        // The count is read once into a local, so all checks see one value even if the IO thread
        // changes the field meanwhile.
        final int attempts = reconnectAttempts;
        // Events: more than 3 attempts gives 6; 2 to 3 gives 5; otherwise 7 for the first two
        // quick reconnects and 5 after that, or 4 if the last reconnect was 3 minutes or more after
        // the last connect.
        if (attempts > 3) {
            quickReconnects = 0;
            if (listener != null) {
                listener.dispatchEvent(6);
            }
            return;
        }

        if (attempts > 1) {
            quickReconnects = 0;
            if (listener != null) {
                listener.dispatchEvent(5); // 第2-3次
            }
            return;
        }

        // 3 * 60000 ms = 3 minutes. A client that never connected has a connect time of 0, so its
        // reconnects do not count as quick.
        if (lastReconnectTime - lastConnectTime < 3 * 60000) {
            // Example: a connect at 100000 ms and a reconnect at 150000 ms give a gap of 50000 ms,
            // under 180000. quickReconnects values 0 and 1 send 7, and from 2 onward event 5 is
            // sent until a slow reconnect or more than one attempt resets it. On the very first
            // connect both times are 0, so the gap is 0 and this branch is taken.
            if (quickReconnects > 1) {
                if (listener != null) {
                    listener.dispatchEvent(5);
                }
            } else {
                if (listener != null) {
                    listener.dispatchEvent(7);
                }
            }
            quickReconnects++; // 累计频繁快速重连
        } else {
            quickReconnects = 0;
            if (listener != null) {
                listener.dispatchEvent(4);
            }
        }
    }

    @Override
    public void dispatchCurrentState() {
        // 让回调重新收到当前连接状态
        if (!RuntimeData.getInstance().isNetUsable) {
            if (listener != null) {
                listener.dispatchEvent(3);
            }
        } else if (state == STATE_CONNECTED) {
            if (listener != null) {
                listener.dispatchEvent(0);
            }
        } else if (state == STATE_CONNECTING) {
            notifyReconnectState();
        } else if (state == STATE_RECONNECTING) {
            notifyReconnectState();
        }
    }

    @Override
    public void sendText(String txt) {
        if (MLog.debug){
            MLog.d("dev","ws send message "+txt);
        }

        // Text is dropped without notice when there is no socket or the text is empty.
        if (socket != null && !TextUtils.isEmpty(txt)) {
            socket.send(txt);
        }
    }
}
