/*
 * Receives chat messages from a SocketConnection, routes them to registered listeners and
 * acknowledges what arrived. queueMessage stores raw text, and a background receiver thread parses
 * it through the abstract hooks. For each entity the thread acknowledges the id with sendReport
 * and hands the payload to the MessageBatcher registered under the message type. Items already in
 * ModelCache are acknowledged again but not delivered again, and their ids collect in
 * pendingChatIds. A 500 ms timer drains those ids through reportBatch and lets each batcher flush;
 * with reportImmediately set, ids go out at once as one JSON frame over the socket. connect calls
 * start, which must run before any message is consumed.
 */
package com.app.chat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.form.NotificationForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.ReportMsgModel;
import com.app.concurrent.ThreadPoolManager;
import com.app.util.MLog;
import com.app.util.ModelCache;
import com.app.widget.NotificationHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base client for a chat socket. Incoming messages queue through queueMessage, a receiver thread
 * parses and routes them to per-model MessageBatchers, and received ids are acknowledged in
 * batches, either on a 500 ms timer or straight over the socket.
 */
public abstract class ChatSocketClient implements MessageCallback, MessageCallback2 {

    /**
     * Created as a WebSocketClient by connect when null; being public, a caller or subclass may
     * set another implementation beforehand.
     */
    public SocketConnection connection = null;
    /**
     * Raw message texts from queueMessage, taken oldest first by the receiver thread; guarded by
     * its own monitor.
     */
    private LinkedList<String> pendingMessages = null;
    /**
     * Ids waiting to be acknowledged, kept free of duplicates by queueReportId and drained whole
     * by reportBatch or flushReportBatch.
     */
    private LinkedList<String> pendingChatIds = null;
    /**
     * Registered class name, then model name, then that class's listener; used to unregister a
     * class and to find listeners for error events.
     */
    private HashMap<String, HashMap<String, ResultListener>> callbacksByKey = null;
    /**
     * Model name to the batcher that collects messages of that type; wherever both locks are held,
     * callbacksByKey is taken before handlersByKey.
     */
    private HashMap<String, MessageBatcher> handlersByKey = null;
    private Timer timer = null;
    private Thread receiverThread = null;
    /**
     * Reused for every socket acknowledgement; only its chat id list changes between sends.
     */
    private ReportMsgModel reportModel;
    /**
     * Time in milliseconds when reportBatch last passed its send check, 0 until then.
     */
    private long lastReportTime = 0;
    /**
     * Created on the first appendLog and kept near 5 KB by trimming.
     */
    private StringBuffer logBuffer = null;
    /**
     * Selects the acknowledgement path in queueReportId: a socket frame when true, a batched
     * sendRequest when false.
     */
    protected boolean reportImmediately = false;

    public ChatSocketClient() {
        pendingMessages = new LinkedList<String>();
        pendingChatIds = new LinkedList<String>();
        callbacksByKey = new HashMap<String, HashMap<String, ResultListener>>();
        handlersByKey = new HashMap<String, MessageBatcher>();
    }

    public synchronized void start() {

        if (connection != null) {
            connection.isOpen();
        }

        // While the receiver thread is alive, repeated calls leave the running timer and thread
        // untouched.
        if (receiverThread != null && receiverThread.isAlive()) {
            return;
        }

        TimerTask task = new TimerTask() {
            public void run() {
                reportBatch();
                flushHandlers();
            }
        };

        // A previous timer is cancelled so only one 500 ms task runs reportBatch and
        // flushHandlers.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }

        timer = new Timer();
        // First run after 500 ms, then every 500 ms; each run reports ids before letting batchers
        // flush.
        timer.schedule(task, 500, 500);

        receiverThread = new Thread(new Runnable() {
            public void run() {
                runReceiveLoop();
            }
        });

        receiverThread.start();
    }

    /**
     * Returns the result of connection.connect; start runs first so the receiver thread and timer
     * exist before any message can arrive.
     */
    public boolean connect(String url) {

        start();
        if (connection == null)
            connection = new WebSocketClient();

        // A connection that is still running (connecting, connected or reconnecting) is closed
        // first. The same object then gets the callback and connects again.
        if (connection.isRunning())
            stop();

        connection.setCallback(this);
        return connection.connect(url);
    }

    /**
     * Closes the connection only; the receiver thread, timer and registrations keep running, so a
     * later connect reuses them.
     */
    public void stop() {

        if (connection != null) {
            MLog.i("ws", "stop");
            connection.close();
        }

    }

    /**
     * Registers callback for messages whose type equals key, grouped under the class name so
     * unregister(cls) can drop it; timed and bIsListener configure the model's batcher.
     */
    public void register(Class cls, String key, boolean timed, boolean bIsListener,
                         ResultListener callback) {
        registerHandler(cls.getName(), key, timed, bIsListener, callback);
    }

    /**
     * Shorthand with bIsListener set to true.
     */
    public void register(Class cls, String key, boolean timed, ResultListener callback) {
        registerHandler(cls.getName(), key, timed, true, callback);
    }

    /**
     * Here key receives the class name and modelName the message type, as both register overloads
     * pass them.
     */
    private void registerHandler(String key, String modelName, Boolean timed, boolean bIsListener,
                                 ResultListener handler) {

        synchronized (callbacksByKey) {
            HashMap<String, ResultListener> hashByModelName = callbacksByKey.get(key);
            if (hashByModelName == null) {
                hashByModelName = new HashMap<String, ResultListener>();
                callbacksByKey.put(key, hashByModelName);
            }
            // One listener a class and model: the one it replaces (an earlier screen's) stops receiving.
            ResultListener replaced = hashByModelName.put(modelName, handler);
            // The same listener registering twice is not removed from its batcher.
            if (replaced != null && replaced != handler) {
                synchronized (handlersByKey) {
                    MessageBatcher old = handlersByKey.get(modelName);
                    if (old != null) {
                        old.removeListener(replaced);
                    }
                }
            }
        }

        synchronized (handlersByKey) {
            MessageBatcher batcher = handlersByKey.get(modelName);
            if (batcher == null) {

                // Created on the first registration for this message type with that caller's timed
                // and bIsListener; later bIsListener values are ignored.
                batcher = new MessageBatcher(timed, bIsListener);
                batcher.model = modelName;
                batcher.listener = this;
                handlersByKey.put(modelName, batcher);
            }

            // timed only turns on: once any registration asks for it, the shared batcher stays
            // timed, even after that listener unregisters.
            if (batcher.timed == false) {
                batcher.timed = timed;
            }

            batcher.addListener(handler);
        }
    }

    public void unregister(Class cls) {
        removeCallbacks(cls.getName());
    }

    /**
     * Removes every listener the class registered, across all its message types; batchers stay in
     * handlersByKey even with no listeners, so messages of that type are still cached and
     * acknowledged.
     */
    private void removeCallbacks(String key) {

        synchronized (callbacksByKey) {
            HashMap<String, ResultListener> hashByModelName = callbacksByKey.remove(key);
            if (hashByModelName == null)
                return;

            synchronized (handlersByKey) {
                for (Map.Entry<String, ResultListener> entry : hashByModelName.entrySet()) {
                    String key2 = entry.getKey();
                    MessageBatcher batcher = handlersByKey.get(key2);
                    if (batcher != null) {
                        batcher.removeListener(entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * Returns and clears the buffered log.
     */
    public String readLog() {
        return drainLog(true);
    }

    /**
     * Returns everything logged since the last drain and empties the buffer; gives an empty string
     * when nothing was ever logged.
     */
    public String drainLog(boolean flush) {
        String log = "";
        if (this.logBuffer == null || logBuffer.length() == 0) {
            if (connection != null) {
                connection.isRunning();
            }
        }

        if (logBuffer != null)
            synchronized (logBuffer) {
                log += logBuffer.toString();
                logBuffer.setLength(0);
            }

        return log;
    }

    @Override
    public void appendLog(String log) {

        if (logBuffer == null)
            logBuffer = new StringBuffer();

        synchronized (logBuffer) {
            // Past 5 * 1024 = 5120 chars the oldest 2560 are cut before appending, so the buffer
            // stays about 5 KB; the cut can fall mid-line.
            if (logBuffer.length() > 5 * 1024) {
                logBuffer.delete(0, 2560);
            }

            long time = System.currentTimeMillis();
            // Each entry reads HH:mm:ss->text followed by CRLF.
            DateFormat df = new SimpleDateFormat("HH:mm:ss");
            String s = df.format(time);
            logBuffer.append(s).append("->");

            logBuffer.append(log);
            logBuffer.append("\r\n");
        }
    }

    @Override
    public void dispatchEvent(final int event) {
        // Hands off to ThreadPoolManager's main executor, so onError runs there rather than on the
        // calling thread.
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {

            @Override
            public void run() {
                synchronized (callbacksByKey) {
                    Iterator<Map.Entry<String, HashMap<String, ResultListener>>> it = callbacksByKey
                            .entrySet().iterator();

                    while (it.hasNext()) {
                        Map.Entry<String, HashMap<String, ResultListener>> entry = it.next();
                        HashMap<String, ResultListener> hash = entry.getValue();
                        // Only one listener per registered class is told: the first in its inner
                        // HashMap's iteration order, which does not follow registration order.
                        Map.Entry<String, ResultListener> subEntry = hash.entrySet().iterator().next();
                        ResultListener l = subEntry.getValue();
                        if (l != null)
                            l.onError(event);
                    }
                }
            }
        });
    }

    /**
     * Queues raw message text for the receiver loop, not into pendingChatIds.
     */
    @Override
    public void queueMessage(String message) {

        // Null and empty text is dropped here; the receiver loop checks again after dequeuing.
        if (TextUtils.isEmpty(message))
            return;

        synchronized (pendingMessages) {
            pendingMessages.add(message);
        }
    }

    /**
     * Passes 500, the timer period, to each batcher's checkFlush while holding handlersByKey, so
     * dispatchMessage waits until this finishes.
     */
    private void flushHandlers() {
        synchronized (handlersByKey) {
            for (Map.Entry<String, MessageBatcher> entry : handlersByKey.entrySet()) {
                entry.getValue().checkFlush(500);
            }
        }
    }

    /**
     * Never returns: the inner loop handles one message per pass, and the outer loop restarts it
     * after an exception, dropping the message being handled.
     */
    private void runReceiveLoop() {
        while (true) {
        try {

            while (true) {

                // Polls every 500 ms while empty, so a message can wait up to that long before it
                // is handled.
                if (pendingMessages.size() == 0) {
                    Thread.sleep(500);
                    continue;
                }

                String json = null;
                synchronized (pendingMessages) {
                    json = pendingMessages.removeFirst();
                }

                if (TextUtils.isEmpty(json))
                    continue;

                Object entity = parseMessage(json);
                if (entity == null)
                    continue;

                String model = getMessageType(entity);
                if (TextUtils.isEmpty(model))
                    continue;

                // A status message with code -403 closes the connection, reports event 2 to
                // listeners and is neither acknowledged nor dispatched; other status codes fall
                // through like any message.
                if (model.equals("status")) {

                    int code = getStatusCode(entity);

                    if (code == -403) {
                        MLog.e("ws", "403");
                        connection.close();
                        dispatchEvent(2);
                        MLog.e("ws", "403 End");
                        continue;
                    }
                }

                // The id is acknowledged before the payload is dispatched, whether or not a
                // batcher exists for this type.
                String id = extractAckId(entity);
                if (!TextUtils.isEmpty(id)) {
                    sendReport(id);
                }

                // Entities without a payload have still been acknowledged above.
                Object notifyObj = extractPayload(entity);
                if (notifyObj == null)
                    continue;

                dispatchMessage(model, notifyObj);
            }

        } catch (Exception ex) {
            // The outer loop restarts receiving after an exception.
            MLog.i("ws", "出现异常：" + ex.getMessage());
            ex.printStackTrace();
        }
        }
    }

    /**
     * Id to acknowledge for this entity; empty skips sendReport.
     */
    public abstract String extractAckId(Object entity);

    /**
     * Turns raw text into the entity passed to the hooks below; null skips the message.
     */
    public abstract Object parseMessage(String json);

    /**
     * What dispatchMessage receives: a List is filtered item by item, anything else is handled as
     * one item.
     */
    public abstract Object extractPayload(Object entity);

    /**
     * Read only for status messages; -403 closes the connection.
     */
    public abstract int getStatusCode(Object entity);

    /**
     * Message type used as the batcher key; the value status triggers the status-code check.
     */
    public abstract String getMessageType(Object entity);

    /**
     * Acknowledges one id through the navigator's fetchGeneralResult, apart from the batched
     * reports; on a null result or non-zero error it sleeps 3 seconds on the callback's thread and
     * sends again, with no limit on attempts.
     */
    public void sendReport(String id) {
        // 必须向服务器应答
        final String idCopy = id;
        ServiceProvider.getNavigator().fetchGeneralResult(idCopy, new RequestDataCallback(true) {

            @Override
            public void dataCallback(Object object) {
                onResult((GeneralResultP) object);
            }

            public void onResult(GeneralResultP result) {

                if (result != null && result.getError() == 0)
                    return;

                try {
                    Thread.sleep(3000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                sendReport(idCopy);
            }
        });
    }

    /**
     * Sends the comma-separated ids from reportBatch; the result given to callback decides whether
     * they are queued again.
     */
    public abstract void sendRequest(String ack, RequestDataCallback<GeneralResultP> callback);

    /**
     * Payloads whose type has no batcher are dropped here, and no acknowledgement is queued for
     * them.
     */
    private void dispatchMessage(String modelName, Object obj) {

        synchronized (handlersByKey) {

            MessageBatcher handler = handlersByKey.get(modelName);
            if (handler == null)
                return;

            // List items already in ModelCache are removed from the list itself and new ones
            // cached; every item's cache value is queued for acknowledgement, repeat or not, and
            // what remains of the list is enqueued.
            if (obj instanceof java.util.List) {
                java.util.List list = (java.util.List) obj;
                Iterator e = list.iterator();

                while (e.hasNext()) {

                    Object item = e.next();
                    if (ModelCache.instance().contains(item)) {
                        e.remove();
                    } else {
                        ModelCache.instance().addCache(item);
                    }

                    String id = ModelCache.instance().getCacheValue(item);
                    queueReportId(id);
                }

            } else {

                // The id is queued before the duplicate check, so a repeated single item is
                // acknowledged again but not enqueued a second time.
                String id = ModelCache.instance().getCacheValue(obj);
                queueReportId(id);

                if (ModelCache.instance().contains(obj)) {
                    return;
                }
                ModelCache.instance().addCache(obj);
            }

            // 执行绑定的处理器
            handler.enqueue(obj, 500);

        }
    }

    /**
     * Ignores empty ids and ones already pending: queuing a, b, a leaves a and b pending.
     */
    protected void queueReportId(String id) {
        if (TextUtils.isEmpty(id))
            return;

        synchronized (pendingChatIds) {

            if (!pendingChatIds.contains(id))
                pendingChatIds.add(id);
        }

        // Runs on the caller's thread, often the receiver thread inside dispatchMessage's
        // handlersByKey lock, or a failed report's callback.
        if (reportImmediately)
            flushReportBatch();
        else
            reportBatch();
    }

    /**
     * Sends all pending ids when more than 5000 ms passed since the last check or more than 100
     * are pending. Example: last check at 10000, now 14000 with 3 ids: 4000 is not over 5000, so
     * nothing goes; at 15001 they go as a,b,c.
     */
    protected void reportBatch() {

        long time = System.currentTimeMillis();

        if (System.currentTimeMillis() - lastReportTime > 5 * 1000
                || pendingChatIds.size() > 100) {

            // Stamped even when nothing is pending, so the next send waits another 5 s unless more
            // than 100 ids build up.
            lastReportTime = time;
            if (pendingChatIds.size() == 0)
                return;

            final StringBuffer sb = new StringBuffer();
            synchronized (pendingChatIds) {
                while (pendingChatIds.size() != 0) {
                    sb.append(pendingChatIds.removeFirst()).append(",");
                }
            }

            if (sb.length() == 0)
                return;

            // Drops the trailing comma: a,b,c, becomes a,b,c.
            final String ids = sb.substring(0, sb.length() - 1);
            MLog.i("ws", "report=> " + ids);

            sendRequest(ids, new RequestDataCallback(true) {

                @Override
                public void dataCallback(Object object) {
                    onResult((GeneralResultP) object);
                }

                public void onResult(GeneralResultP result) {

                    // On a null result or error each id goes back through queueReportId, which
                    // skips ones already pending again.
                    if (result != null && result.getError() == 0)
                        return;

                    String[] values = ids.split(",");
                    for (String s : values) {
                        queueReportId(s);
                    }
                }
            });
        }
    }

    /**
     * Sends every pending id at once over the socket, with no time or count threshold, as the JSON
     * of reportModel with model chat and action received.
     */
    protected void flushReportBatch() {

        if (pendingChatIds.size() == 0)
            return;

        final StringBuffer sb = new StringBuffer();
        synchronized (pendingChatIds) {
            while (pendingChatIds.size() != 0) {
                sb.append(pendingChatIds.removeFirst()).append(",");
            }
        }

        if (sb.length() == 0)
            return;

        String ids = sb.substring(0, sb.length() - 1);
        MLog.d("ws", "ws report=> " + ids);
        if (reportModel == null) {
            reportModel = new ReportMsgModel();
            reportModel.setModel("chat");
            reportModel.setAction("received");
        }
        reportModel.setChat_ids(ids);
        if (connection != null)
            try {
                connection.sendText(JSON.toJSONString(reportModel));
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * Shows form through NotificationHelper with the context held by RuntimeData.
     */
    protected void showNotification(NotificationForm form) {
        NotificationHelper.getInstance(RuntimeData.getInstance().getContext())
                .showNotification(form);
    }

    /**
     * Asks the connection to report its current state again; does nothing before connect creates
     * one.
     */
    public void dispatchConnectionState() {
        if (connection != null)
            connection.dispatchCurrentState();
    }

    /**
     * False until a connection exists, otherwise whatever its isAlive returns.
     */
    public boolean isConnected() {
        if (connection != null)
            return connection.isAlive();
        else
            return false;
    }

    /*立即发送已接收id*/
    public void setReportImmediately(boolean reportImmediately) {
        this.reportImmediately = reportImmediately;
    }
}
