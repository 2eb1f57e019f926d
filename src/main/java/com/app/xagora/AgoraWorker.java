/*
 * Thread with its own Looper that owns the RtcEngine and performs every engine call. run prepares
 * the looper, creates the message handler, creates the engine, sets ready and then loops until
 * exit quits it. Public engine methods go through runOnWorker: on another thread they post a
 * Message carrying an action code, arg1 and obj to the handler and return; their body runs only
 * when called on this thread. That body reads and writes the shared state: rtcEngine,
 * currentChannel, joined and retryCount. Status and errors reach the listener through
 * eventHandler.postStatus.
 */
package com.app.xagora;

import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.app.util.FileUtil;
import com.app.util.MLog;

import io.agora.rtc.RtcEngine;

public class AgoraWorker extends Thread{
    private static String TAG = "com.app.xagora.AgoraWorker";

    protected final Context context;
    /**
     * Volatile because run sets it on this thread while waitUntilReady polls it from another; exit
     * sets it back to false.
     */
    private volatile boolean ready;
    private String appId = null;

    /**
     * The last channel joined or switched to with result 0, cleared by leaveChannel; successful
     * mute and speakerphone calls record their state on it.
     */
    protected AgoraMessageParams currentChannel = null;

    protected RtcEngine rtcEngine;
    private boolean joined = false;

    protected int channelProfile = 0;
    protected int clientRole = 1;
    protected boolean leaveOnUserOffline = true;
    protected AgoraRtcEventHandler eventHandler = null;
    /**
     * Created inside run, so it is null until the thread has started and again after exit;
     * runOnWorker dereferences it from other threads.
     */
    private EngineMessageHandler handler;

    public AgoraWorker(Context mContext, String app, int profile, AgoraStatusListener statusListener) {
        this(mContext, app, profile, 1, statusListener);
    }

    public AgoraWorker(Context mContext, String app, int profile, int role, AgoraStatusListener statusListener) {

        context = mContext;
        appId = app;
        channelProfile = profile;
        clientRole = role;
        leaveOnUserOffline = true;
        eventHandler = new AgoraRtcEventHandler(statusListener, this);
    }

    public void setListener(AgoraStatusListener listener) {
        eventHandler.setListener(listener);
    }

    /**
     * Polls every 20 ms and logs each round. It returns even if engine creation failed, because
     * run sets ready whatever createEngine returned.
     */
    public final void waitUntilReady() {
        // better call it outside of main thread
        while (!ready) {
            try {
                sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            MLog.d(TAG, "wait for " + AgoraWorker.class.getSimpleName());
        }
    }

    protected EngineMessageHandler createHandler() {
        return new EngineMessageHandler(this);
    }

    @Override
    public void run() {
        MLog.i(TAG, "start to run");

        // The looper must be prepared before the handler and engine are created. Looper.loop then
        // blocks until exit quits it, after which "run end" is logged and the thread ends.
        Looper.prepare();

        handler = createHandler();

        createEngine();
        ready = true;

        Looper.loop();

        MLog.i(TAG, "run end");
    }

    public final synchronized void startLastmileTest() {
        if (!runOnWorker(4113, -1, null)) {
            return;
        }

        createEngine();

        if (rtcEngine != null) {
            rtcEngine.enableLastmileTest();
        }
    }

    public final synchronized void stopLastmileTest() {
        if (!runOnWorker(4114, -1, null)) {
            return;
        }

        if (rtcEngine != null) {
            rtcEngine.disableLastmileTest();
        }
    }

    public void switchVideoQuality(int level) {

    }

    public synchronized void setAudioRole(int role) {
    }

    public synchronized void muteLocalVideo(boolean muted) {
    }

    /**
     * Counts successful joins: starting at 0, joins one to three raise it to 3, and the fourth
     * resets it to 0 and posts status 31 with "try 3 times". leaveChannel resets it.
     */
    public int retryCount = 0;

    private void countRetry() {
        if (retryCount < 3) {
            retryCount++;
        } else {
            retryCount = 0;
            eventHandler.postStatus(31, -1, "try 3 times");
        }
    }

    public synchronized void joinChannel(AgoraMessageParams ch) {
        if (!runOnWorker(8208, -1, ch)) {
            return;
        }

        // Skips a repeat join to the same channel name while already joined; ch must be non-null,
        // since its name is read here.
        if (currentChannel != null && currentChannel.channelName.equals(ch.channelName) && joined) {
            return;
        }

        // Already on the worker thread, so this runs inline and stops any lastmile test before
        // joining.
        stopLastmileTest();

        // Status 1 with the joining uid is posted before the engine attempt, whatever its result.
        eventHandler.postStatus(1, ch.uid, "");

        createEngine();

        if (rtcEngine != null) {
			// The media kind ("audio" or "video") is switched on or off by the muteVideo flag.
			setMediaType(ch.mediaType, ch.muteVideo);
            int error = rtcEngine.joinChannel(ch.token, ch.channelName, "OpenVCall", ch.uid);

            // Only a 0 result updates state. A negative code such as -2 posts status 15 with "-2"
            // through reportError, while a positive code is neither stored nor reported.
            if (error == 0) {
                currentChannel = ch;
                joined = true;
                countRetry();
            }

            reportError(error);
            MLog.i(TAG, "joinChannel "+ch.channelName+" "+ch.uid);
        } else {
            MLog.e(TAG,"joinChannel :rtc init error ,null");
        }
    }

    /**
     * Unlike joinChannel, this has no same-channel check, stops no lastmile test and counts no
     * retry.
     */
    public void switchChannel(AgoraMessageParams t) {
        if (!runOnWorker(8213, -1, t)) {
            return;
        }

        eventHandler.postStatus(1, t.uid, "");

        createEngine();

        RtcEngine engine = rtcEngine;
        if (engine != null) {
            int error = engine.switchChannel(t.token,t.channelName);

            if (error == 0) {
                currentChannel = t;
                joined = true;
            }

            reportError(error);
            MLog.i(TAG, "switchChannel "+t.channelName+" "+t.uid);
        } else {
            MLog.e(TAG,"switchChannel :rtc init error ,null");
        }
    }

    public int getTargetBitrate() {
        return -1;
    }

    /**
     * The reset runs on the calling thread before the request is posted, so it takes effect even
     * though the leave itself runs later.
     */
    public synchronized void leaveChannel() {
        retryCount = 0;

        if (!runOnWorker(8209, -1, null)) {
            return;
        }
        stopLastmileTest();
        if (rtcEngine != null) {
            int code = rtcEngine.leaveChannel();
            if (code == 0) {
                joined = false;
            }

            reportError(code);
        }
        // Cleared whatever the leave result, while joined becomes false only on code 0.
        currentChannel = null;

        MLog.d(TAG, "leaveChannel ");
    }

    /**
     * Creates the engine once and reuses it afterwards. If creation throws, it posts status -1
     * with the message and returns false, leaving rtcEngine null so the next call tries again.
     */
    protected boolean createEngine() {
        if (rtcEngine == null) {
            String logPath = FileUtil.getCachePath() + "/agorasdk.log";

            // Init RtcEngine
            try {
                MLog.i("agora appid",appId +" "+context+" "+eventHandler);
                // Removes the previous run's SDK log before the engine starts writing to the same
                // path.
                FileUtil.deleteFile(logPath);

                rtcEngine = RtcEngine.create(context, appId, eventHandler);
            } catch (Exception e) {
                e.printStackTrace();

                MLog.e(e.getMessage());

                if (eventHandler != null) {
                    eventHandler.postStatus(-1, -1, e.getMessage());
                }

                return false;
            }

            configureEngine();

            // Volume indication every 1000 ms with smoothing 3; the 20000 passed in the parameter
            // JSON is the connection timeout in milliseconds.
            rtcEngine.enableAudioVolumeIndication(1000, 3, true);
            rtcEngine.setLogFile(logPath);
            rtcEngine.setParameters("{\"rtc.connection_timeout_period\":20000}");
            rtcEngine.enableWebSdkInteroperability(true);
        }

        return true;
    }

    /**
     * Protected so a subclass can change the profiles; it runs before the settings that follow it
     * in createEngine.
     */
    protected void configureEngine() {
        rtcEngine.setAudioProfile(4, 0);
        // Always 0, whatever channelProfile the constructor was given.
        rtcEngine.setChannelProfile(0);
    }

    /**
     * Returns false when there is no current channel.
     */
    public boolean isLocalAudioMuted() {
        if (currentChannel == null) {
            return false;
        }

        // The localAudioMuted flag on the current channel stores the local-mute state that
        // muteLocalAudio sets.
        return currentChannel.localAudioMuted;
    }

    public synchronized void muteLocalAudio(boolean enable) {
        if (!runOnWorker(8226, -1, enable)) {
            return;
        }
        createEngine();

        if (rtcEngine != null) {
            int error = rtcEngine.muteLocalAudioStream(enable);

            // On success the flag is kept on the current channel and status 28 is posted with "1"
            // for muted or "0" for unmuted; a failure goes through reportError.
            if (error == 0) {
                if (currentChannel != null) {
                    currentChannel.localAudioMuted = enable;
                }
                if (eventHandler != null) {
                    eventHandler.postStatus(28, -1, enable?"1":"0");
                }
            } else {
                reportError(error);
            }
        }
    }

    public void setMediaType(String mediaType, boolean muteVideo) {
    }

    public void muteRemoteVideo(int uid, boolean enable) {
    }

    public synchronized void muteRemoteAudio(int uid, boolean enable) {
        // When posted, arg1 carries the remote uid and obj the mute flag.
        if (!runOnWorker(8227, uid, enable)) {
            return;
        }

        createEngine();

        if (rtcEngine != null) {
            MLog.i("本地静音:"+enable);
            int error = rtcEngine.muteRemoteAudioStream(uid, enable);

            reportError(error);
        }
    }

    public synchronized void muteAllRemoteAudio(boolean enable) {
        if (!runOnWorker(8229, -1, enable)) {
            return;
        }

        createEngine();

        if (rtcEngine != null) {
            MLog.i("接收远端所有音频流: "+enable);
            int error = rtcEngine.muteAllRemoteAudioStreams(enable);
            reportError(error);
        }
    }

    public synchronized void setSpeakerphone(boolean speaker) {//外放
        if (!runOnWorker(8212, -1, speaker)) {
            return;
        }

        createEngine();

        if (rtcEngine != null) {
            int error = rtcEngine.setEnableSpeakerphone(speaker);
            if (error == 0) {
                if (currentChannel != null) {
                    // The speakerphoneOn flag on the current channel stores the speakerphone state.
                    currentChannel.speakerphoneOn = speaker;
                }
            }

            reportError(error);
        }
    }

    public boolean isJoined() {
        return joined;
    }

    public int getClientRole() {
        return clientRole;
    }

    /**
     * From another thread this only posts the exit request. On the worker thread it destroys the
     * engine, releases both handlers and quits the looper so run returns. After that, calls from
     * other threads must stop, since runOnWorker needs the handler.
     */
    public void exit() {
        if (!runOnWorker(4112, -1, null)) {
            return;
        }

        ready = false;

        MLog.d(TAG, "exit() > start");

        RtcEngine.destroy();
        handler.release();
        eventHandler.release();
        Looper.myLooper().quit();
        handler = null;
        eventHandler = null;
        leaveOnUserOffline = true;
        joined = false;
        // Reset so getClientRole reports 0 after exit.
        clientRole = 0;
        MLog.d(TAG, "exit() > end");
    }

    /**
     * Only negative codes are posted, as status 15 with the code as text; zero and positive codes
     * are ignored.
     */
    private void reportError(int error) {
        if (error < 0) {
            eventHandler.postStatus(15, -1, String.valueOf(error));
        }
    }

    // Returns true on the worker thread; otherwise posts the action to the worker and returns false
    protected boolean runOnWorker(final int action, final int arg1, final Object obj) {
        if (Thread.currentThread() != this) {
            MLog.w(TAG, "worker thread asynchronously ");
            Message envelop = buildMessage(action, arg1, obj);

            handler.sendMessage(envelop);

            return false;
        }

        return true;
    }

    /**
     * obtainMessage takes a pooled Message already targeted at this handler; what carries the
     * action code, arg1 the extra int and obj the argument.
     */
    private Message buildMessage(int action, int arg1, Object obj) {
        Message envelop = handler.obtainMessage();
        envelop.obj = obj;
        envelop.arg1 = arg1;
        envelop.what = action;
        return envelop;
    }

}
