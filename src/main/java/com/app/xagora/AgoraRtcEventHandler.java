/*
 * Receives engine callbacks and keeps small per-call state: the remote joined and muted flags, the
 * low-bitrate and bad-network counters, and a reconnect flag and timer. It turns the events into
 * numeric status codes for an AgoraStatusListener. Most callbacks log, update that state and call
 * postStatus, which queues the listener call on the main executor. Some also drive the AgoraWorker
 * directly, by leaving the channel, stopping the lastmile test or lowering video quality.
 * onJoinChannelSuccess and onLeaveChannel reset the remote flags, and release() detaches the
 * listener and worker so that queued and later events are dropped.
 */
package com.app.xagora;

import com.app.concurrent.ThreadPoolManager;
import com.app.util.MLog;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.Timer;
import java.util.TimerTask;

public class AgoraRtcEventHandler extends IRtcEngineEventHandler {
    private String logTag = AgoraRtcEventHandler.class.getName();
    private AgoraStatusListener listener = null;
    /**
     * Set when the connection enters state 4 and cleared on state 3, so state 3 posts 12 only when
     * it ends a reconnect and not on a first connect.
     */
    private boolean reconnecting = false;
    private Timer reconnectTimer = null;
    private TimerTask reconnectTask = null;
    /**
     * Set to null by release(); every use checks for null first, and some callbacks copy it to a
     * local variable before using it.
     */
    private AgoraWorker controller = null;
    private int lowSendCount = 0; //发送过低的次数
    private int lowRecvCount = 0; //接收过低的次数
    /**
     * Read by onRemoteAudioStats, which stops reporting quality while this is true.
     */
    private boolean remoteAudioMuted = false; //对方静音
    private boolean remoteJoined = false; //对方是否已加入
    /**
     * Shared by onNetworkQuality and onLocalVideoStats, which each increment and reset it by their
     * own rule; onJoinChannelSuccess clears it.
     */
    private int badLocalNetCount = 0; //本地上行网络差的次数
    private int badRemoteNetCount = 0; //对方上行网络差的次数
    /**
     * One timestamp serves both sides, so a bad report for one uid also holds back a bad report
     * for another uid for 2000 ms.
     */
    private long lastBadNetworkReportTime = 0; //最后一次网络差的上报时间

    public AgoraRtcEventHandler(AgoraStatusListener listener, AgoraWorker controller) {
        this.listener = listener;
        this.controller = controller;
    }

    @Override
    public void onUserJoined(int uid, int elapsed) {

        // 对方加入频道
        MLog.i(logTag, "对方加入:" + uid + " elapsed:" + elapsed);
        // onRemoteAudioStats and onRtcStats ignore their stats until this becomes true.
        remoteJoined = true;
        postStatus(3, uid, "");
    }


    @Override
    public void onUserOffline(int uid, int reason) {
        MLog.r(logTag, "onUserOffline uid:" + uid + " reason:" + reason);
        // Only reasons 0 and 1 are handled; any higher reason returns before leaving or posting,
        // so it shows up only in the log.
        if (reason > 1)
            return;
        // The leave call runs directly on the callback thread, before status 4 is queued.
        if (controller != null && controller.leaveOnUserOffline) {
            controller.leaveChannel();
        }
        postStatus(4, uid, String.valueOf(reason));

    }

    @Override
    public void onLeaveChannel(RtcStats stats) {
        MLog.i(logTag, "离开频道");
        // Reset so the next call starts with the remote side neither joined nor muted.
        remoteAudioMuted = false;
        remoteJoined = false;
        // Status 35 carries the total duration of the call; onError also posts 35, for error 18.
        postStatus(35, -1, String.valueOf(stats.totalDuration));

    }

    /**
     * 质量检测结果
     *
     * @param quality
     */
    @Override
    public void onLastmileQuality(int quality) {
        MLog.i(logTag, "onLastmileQuality:" + quality);
        // A quality of 0 is ignored and the test keeps running; any other value stops the test and
        // posts once, for example 4 gives 32 and 2 gives 25.
        if (quality != 0) {
            if (controller != null)
                controller.stopLastmileTest();
            if (quality > 3)
                postStatus(32, -1, String.valueOf(quality));
            else
                postStatus(25, -1, String.valueOf(quality));
        }
    }

    @Override
    public void onError(int state) {
        MLog.r(logTag, "Agora onError:" + state);
        // Error 18 is reported with the same status 35 as onLeaveChannel, with the error code as
        // text; every other error posts -1.
        if (state == 18) {
            postStatus(35, -1, String.valueOf(state));
        } else
            postStatus(-1, -1, String.valueOf(state));

    }

    @Override
    public void onWarning(int warn) {
        MLog.w(logTag, "onWarning " + warn);
        // Every warning posts 29; warnings 104, 106 and 107 also post 30, so the listener receives
        // two statuses for them.
        postStatus(29, -1, String.valueOf(warn));
        if (warn == 104 || warn == 106 || warn == 107) {
            postStatus(30, -1, String.valueOf(warn));
        }
    }

    @Override
    public void onUserMuteAudio(int uid, boolean muted) {
        //对方是否禁麦
        if (muted)
            postStatus(5, uid, "");
        else
            postStatus(6, uid, "");
        // Stored after posting; onRemoteAudioStats returns early while it is true.
        remoteAudioMuted = muted;

    }


    @Override
    public void onUserMuteVideo(int uid, boolean muted) {
        if (muted)
            postStatus(22, uid, "");
        else
            postStatus(23, uid, "");

    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
        MLog.e(logTag, "live onFirstRemoteVideoDecoded uid:" + uid);
        postStatus(50, uid, "视频第一帧解码成功");
    }

    @Override
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) {
        super.onRemoteVideoStateChanged(uid, state, reason, elapsed);

        String content = "";

        MLog.w(logTag, "onRemoteVideoStateChanged uid:" + uid + " state:" + state + ": reason:" + reason + " ms:" + elapsed);
        // Only states 0 and 2 reach the listener, as 40 and 39 with the reason as text; states 1,
        // 3 and any others are only logged.
        if (state == 0) {
            content = "对方关闭了视频";
            postStatus(40, uid, "" + reason);
        } else if (state == 1) {
            content = "对方开启了视频";
        } else if (state == 2) {
            content = "开始播放对方视频";
            postStatus(39, uid, "" + reason);
        } else if (state == 3) {
            content = "远端视频流卡顿";
        } else {
            content = "远端视频流播放失败";
        }

        MLog.r(logTag, content + ";reason:" + reason + " ms:" + elapsed);
    }

    @Override
    public void onLocalAudioStateChanged(int state, int error) {
        super.onLocalAudioStateChanged(state, error);
        MLog.w(logTag, "onLocalAudioStateChanged state:" + state + " error:" + error);

    }

    @Override
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) {
        super.onRemoteAudioStateChanged(uid, state, reason, elapsed);
        MLog.r(logTag, "onRemoteAudioStateChanged uid:" + uid + " state:" + state + ": reason:" + reason + " ms:" + elapsed);
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole) {
        super.onClientRoleChanged(oldRole, newRole);
        MLog.r(logTag, "onClientRoleChanged oldRole:" + oldRole + " newRole:" + newRole);
        // Roles 1 and 2 post 51 and 52; any other role is only logged.
        if (newRole == 1)
            postStatus(51, -1, "");
        else if (newRole == 2)
            postStatus(52, -1, "");

    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        super.onAudioVolumeIndication(speakers, totalVolume);
        MLog.d(logTag, "onAudioVolumeIndication speakers: " + speakers.length + " totalVolume:" + totalVolume);
        // The speakers array and the total volume travel in EventData through
        // postStatusWithVolume, so status 53 reaches only listeners that override
        // onStatusWithVolume.
        EventData data = new EventData();
        data.payload = speakers;
        data.code = totalVolume;
        postStatusWithVolume(53, -1, "", data);

    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        MLog.i(logTag, "state:" + state + " reason:" + reason);
        // A value of -1 means there is nothing to post; it stays -1 for states 2 and 4, for a
        // state 3 that does not end a reconnect, and for unknown states.
        int msg = -1;
        switch (state) {
            case 1: // 网络连接断开
                msg = 112;
                break;
            case 2: // 建立网络连接中
                break;
            case 3: // 网络已连接
                if (reconnecting) {
                    msg = 12;
                } else
                    msg = -1;

                // Cancelling also discards the Timer, so the next reconnect builds a new one; on a
                // first connect there is nothing to cancel.
                reconnecting = false;
                cancelReconnectTimer();
                break;
            case 4: // 重新建立网络连接中
                reconnecting = true;
                // If state 3 does not arrive within 5000 ms, status 13 is posted from the timer
                // thread while reconnecting stays true.
                startReconnectTimer();
                break;
            case 5: // 网络连接失败
                msg = 14;
                // On failure the worker leaves the channel right here on the callback thread, and
                // status 14 is queued afterwards.
                if (controller != null)
                    controller.leaveChannel();
                break;
        }
        if (msg > -1)
            postStatus(msg, -1, "");
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {

        remoteAudioMuted = false;
        remoteJoined = false;
        if (controller != null)
            controller.retryCount = 0;
        // The network counters restart with each channel, so bad samples from an earlier call
        // cannot trigger reports.
        this.badLocalNetCount = 0;
        this.badRemoteNetCount = 0;
        postStatus(2, uid, String.valueOf(elapsed));
    }

    @Override
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
        // 重新加入频道
        MLog.r(logTag, "重新加入频道成功：uid->" + uid);
    }

    @Override
    public void onAudioRouteChanged(int routing) {
        int msg = 10;
        // Routing 0, 5 and 2 map to 7, routing 3 to 9 and routing 1 to 8; any other value keeps
        // the default of 10, so routing 4 posts 10.
        switch (routing) {
            case 0:
            case 5:
            case 2:
                msg = 7;
                break;
            case 3:
                msg = 9;
                break;
            case 1:
                msg = 8;
                break;
        }
        MLog.r("音频路由 " + routing);
        postStatus(msg, -1, "");
    }

    @Override
    public void onRemoteAudioStats(RemoteAudioStats stats) {
        // 对方音频统计信息通过回调通知。
        if (remoteAudioMuted)
            return;
        if (!remoteJoined)
            return;

        int msg = 0;
        // Quality below 4 maps to 16, exactly 4 to 17 and above 4 to 18; a quality of 0 then
        // overrides this to status 0, which is still posted. For example, quality 0 first picks 16
        // and ends as 0, and quality 6 gives 18.
        if (stats.quality < 4)
            msg = 16;
        else if (stats.quality == 4)
            msg = 17;
        else if (stats.quality > 4)
            msg = 18;

        if (stats.quality == 0)
            msg = 0;

        // The message is the transport delay and the loss rate separated by two spaces, for
        // example "120  3".
        postStatus(msg, -1, "" + stats.networkTransportDelay + "  " + stats.audioLossRate);
    }


    /**
     * 收到第一帧回调
     */
    @Override
    public void onFirstRemoteAudioFrame(int uid, int elapsed) {
        // Status 20 carries the elapsed time as text.
        postStatus(20, uid, String.valueOf(elapsed));
    }

    /**
     * 收到对方的视频
     */
    @Override
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) {
        // Status 21 carries the frame size as width:height, for example "640:480".
        postStatus(21, uid, width + ":" + height);
    }

    @Override
    public void onLocalVideoStateChanged(int state, int errorReason) {
        String content = "";
        if (state == 0)
            content = "默认状态";
        else if (state == 1)
            content = "启动成功";
        else if (state == 2)
            content = "首帧编码成功";
        else if (state == 3)
            content = "启动失败";
        MLog.r("相机状态:" + content + " error:" + errorReason);

        // States 0 and 2 are only logged; state 3 posts 37 and state 1 posts 36, each with the
        // error reason as text.
        if (state == 3)
            postStatus(37, -1, String.valueOf(errorReason));
        else if (state == 1)
            postStatus(36, -1, String.valueOf(errorReason));

    }


    @Override
    public void onRtcStats(RtcStats stats) {
        MLog.i(logTag, "AgoraHandler receive:" + stats.rxKBitRate + " send:" + stats.txKBitRate + " delay:" + stats.lastmileDelay);

        if (!remoteJoined)
            return;
        // The field is read once, and the null checks below test this copy.
        AgoraWorker worker = controller;
        //如果延迟大于500ms
        if (stats.lastmileDelay > 500 && worker != null)
            worker.switchVideoQuality(0);
        //首先判断是哪个方向不好
        if (stats.txKBitRate < 5)
            lowSendCount++;
        else
            lowSendCount = 0;

        // Both counters count consecutive samples under 5 kbps; one sample at or above 5 resets
        // them.
        if (stats.rxKBitRate < 5)
            lowRecvCount++;
        else
            lowRecvCount = 0;

        // Two consecutive low-send samples are needed. Sending is checked first: while it is low,
        // 27 is never posted even if receiving is also low, and 26 is skipped when there is no
        // worker or local audio is muted.
        if (lowSendCount > 1) {
            //不是静音的情况，上报
            if (worker != null && !worker.isLocalAudioMuted())
                postStatus(26, -1, "");

        } else if (lowRecvCount > 1)
            postStatus(27, -1, "");

    }

    @Override
    public void onLocalVideoStats(LocalVideoStats stats) {
        MLog.i(logTag, "onLocalVideoStats bad:" + badLocalNetCount + " fps:" + stats.sentFrameRate + " bitrate:" + stats.sentBitrate);

        // The limit is taken from getTargetBitrate and compared with the sent bitrate. For example,
        // with limit 900 the delta is 300, so a sentBitrate under 600 counts as bad. Six bad
        // samples in a row trigger a switch and reset the count.
        AgoraWorker worker = controller;
        // Without a worker, or with a target that is not positive, samples are not judged and the
        // counter is left as it is.
        int limit = worker != null ? worker.getTargetBitrate() : 0;
        if (limit > 0) {
            int delta = limit / (3);

            if (limit - stats.sentBitrate > delta)
                badLocalNetCount++;
            else
                badLocalNetCount = 0;

            if (badLocalNetCount > 5) {
                badLocalNetCount = 0;
                MLog.i("切换视频质量");
                // Uses the controller read at the start of this callback.
                if (worker != null)
                    worker.switchVideoQuality(0);
            }
        }
    }

    @Override
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
        //uid 0：本地质量
        MLog.d(logTag, "onNetworkQuality->" + "uid:" + uid + " send:" + txQuality + "  receive:" + rxQuality);
        // Only quality values 4 to 6 count as bad. A bad receive is checked only when sending is
        // not bad, and it is logged without changing either counter.
        if (txQuality > 3 && txQuality < 7) {
            if (uid == 0) {
                badLocalNetCount++;
                MLog.r("本地上行网络差:" + badLocalNetCount);
            } else {
                badRemoteNetCount++;
                MLog.r("对方上行网络差:" + badRemoteNetCount);
            }

        } else if (rxQuality > 3 && rxQuality < 7) {
            if (uid == 0)
                MLog.r(logTag, "本地下行网络差:" + badLocalNetCount);
            else
                MLog.r(logTag, "对方下行网络差:" + badRemoteNetCount);

        } else {
            // A good sample resets only the counter of the side it describes.
            if (uid == 0)
                badLocalNetCount = 0;
            else
                badRemoteNetCount = 0;
        }

        MLog.d(logTag, "onNetworkQuality remote:" + badRemoteNetCount + " local:" + badLocalNetCount);
        // Example: three local samples with txQuality 5 raise badLocalNetCount to 3, and the third
        // posts "bad" for uid 0 if more than 2000 ms have passed since the last bad report. While
        // only the other side is over 2, a sample for this side posts nothing.
        if (badRemoteNetCount <= 2 && badLocalNetCount <= 2) {
            postStatus(38, uid, "ok");
        } else {
            if ((uid == 0 && badLocalNetCount > 2) || (uid > 0 && badRemoteNetCount > 2)) {
                //debounce， 至少2s之后才回调
                long time = System.currentTimeMillis();
                if (time - lastBadNetworkReportTime > 2000) {
                    lastBadNetworkReportTime = time;
                    postStatus(38, uid, "bad");
                }
            }
        }
    }

    /**
     * Each reconnecting state (4) schedules a one-shot status 13 after 5000 ms unless state 3
     * cancels it first. The timer is reused while it is non-null, and each call replaces the
     * pending task with a fresh one.
     */
    private synchronized void startReconnectTimer() {
        if (reconnectTimer == null)
            reconnectTimer = new Timer();
        if (reconnectTask != null)
            reconnectTask.cancel();
        reconnectTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread; postStatus passes the status on to the main executor.
                postStatus(13, -1, "");
            }
        };
        reconnectTimer.schedule(reconnectTask, 5000);
    }

    private synchronized void cancelReconnectTimer() {
        if (reconnectTask != null) {
            reconnectTask.cancel();
            reconnectTask = null;
        }
        if (reconnectTimer != null) {
            // Timer.cancel ends the timer's thread, and a cancelled Timer cannot schedule again,
            // so the field is reset to null.
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
    }


    public void postStatus(int status, int uid, String msg) {
        // Checked before queuing to save work, and again under the lock when the task runs,
        // because release() or setListener(null) may happen in between.
        if (listener == null)
            return;

        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Locking on the handler keeps delivery in step with setListener, release and
                // synchronous posts.
                synchronized (AgoraRtcEventHandler.this) {
                    if (listener != null) {
                        listener.agoraStatus(status, uid, msg);
                    }
                }
            }
        });
    }

    public void postStatusWithVolume(int status, int uid, String msg, EventData data) {
        if (listener == null)
            return;

        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (AgoraRtcEventHandler.this) {
                    if (listener != null) {
                        listener.onStatusWithVolume(status, uid, msg, data);
                    }
                }
            }
        });
    }

    /**
     * When asynchronous is false the listener is called on the caller's thread while holding this
     * lock. When it is true the call is queued like postStatus.
     */
    public void postStatusOrSync(int status, int uid, String msg, boolean asynchronous) {
        if (listener == null)
            return;

        if (!asynchronous) {
            synchronized (this) {
                if (listener != null)
                    listener.agoraStatus(status, uid, msg);
            }
        } else
            postStatus(status, uid, msg);

    }

    public void setListener(AgoraStatusListener listener) {
        synchronized (this) {
            // Set under the same lock as delivery, so a swap never happens during a call; tasks
            // already queued read the field when they run and reach the new listener.
            this.listener = listener;
        }

    }

    public void release() {
        synchronized (this) {
            // After this, queued tasks find a null listener and drop their status, and the guarded
            // worker calls are skipped.
            cancelReconnectTimer();
            listener = null;
            controller = null;
        }
    }


}
