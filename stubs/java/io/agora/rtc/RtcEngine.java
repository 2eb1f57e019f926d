// Stand-in for the Agora RTC SDK (io.agora.rtc; not served by a public registry): only what this app calls.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;

import io.agora.rtc.mediaio.IVideoSink;
import io.agora.rtc.mediaio.IVideoSource;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.CameraCapturerConfiguration;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A local engine: it joins no real channel, but reports to its event handler, on its own callback
 * thread, what a user's engine would: joining (with the given uid, or one it picks), the other users
 * of the channel joining and leaving (those that {@link #setInChannel} puts in and out of it: the API
 * stand-in does for the users of a call), role changes and leaving. Settings are accepted and answered
 * with 0 (success).
 */
public class RtcEngine {

    private static RtcEngine instance;
    /** The other users in each channel, by channel name. */
    private static final Map<String, Set<Integer>> CHANNELS = new ConcurrentHashMap<>();
    private final IRtcEngineEventHandler handler;
    private final ExecutorService callbacks = Executors.newSingleThreadExecutor();
    private volatile String channel;
    private volatile int myUid;
    private int role = Constants.CLIENT_ROLE_BROADCASTER;
    private long joinedAt;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("appId is empty");
        }
        if (instance == null) {
            instance = new RtcEngine(handler);
        }
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.callbacks.shutdown();
            instance = null;
        }
    }

    public static String getSdkVersion() {
        return "3.7.0-local";
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    /** Puts a user in or out of a channel; the engine in that channel reports the user joining or going offline. */
    public static synchronized void setInChannel(String channelName, int uid, boolean in) {
        Set<Integer> users = CHANNELS.computeIfAbsent(channelName, k -> ConcurrentHashMap.newKeySet());
        RtcEngine engine = instance;
        if ((in ? users.add(uid) : users.remove(uid)) && engine != null && channelName.equals(engine.channel) && uid != engine.myUid) {
            engine.post(() -> {
                if (!channelName.equals(engine.channel)) {
                    return; // the engine left the channel (for another call's) before the event came
                }
                if (in) {
                    engine.handler.onUserJoined(uid, 0);
                } else {
                    engine.handler.onUserOffline(uid, 0);
                }
            });
        }
    }

    private void post(Runnable r) {
        if (handler != null && !callbacks.isShutdown()) {
            callbacks.execute(r);
        }
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int uid) {
        if (channelName == null || channelName.isEmpty()) {
            return -2;
        }
        final int myUid = this.myUid = uid != 0 ? uid : (int) (System.nanoTime() & 0x7fffffff);
        joinedAt = System.currentTimeMillis();
        post(() -> handler.onJoinChannelSuccess(channelName, myUid, 0));
        synchronized (RtcEngine.class) {
            channel = channelName;
            for (int other : CHANNELS.getOrDefault(channelName, Set.of())) {
                if (other != myUid) {
                    post(() -> handler.onUserJoined(other, 0));
                }
            }
        }
        return 0;
    }

    public int switchChannel(String token, String channelName) {
        if (channel == null) {
            return -7;
        }
        leaveChannel();
        return joinChannel(token, channelName, null, 0);
    }

    /** Reports leaving also when no channel was joined (e.g. only previewing), as the SDK does. */
    public int leaveChannel() {
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = channel == null ? 0 : (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        stats.users = 1;
        synchronized (RtcEngine.class) {
            channel = null;
        }
        post(() -> handler.onLeaveChannel(stats));
        return 0;
    }

    public int setClientRole(final int newRole) {
        final int old = role;
        role = newRole;
        if (channel != null && old != newRole) {
            post(() -> handler.onClientRoleChanged(old, newRole));
        }
        return 0;
    }

    public int enableLastmileTest() { return 0; }
    public int disableLastmileTest() { return 0; }
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) { return 0; }
    public int setLogFile(String filePath) { return 0; }
    public int setParameters(String parameters) { return 0; }
    public int enableWebSdkInteroperability(boolean enabled) { return 0; }
    public int setAudioProfile(int profile, int scenario) { return 0; }
    public int setChannelProfile(int profile) { return 0; }
    public int muteLocalAudioStream(boolean muted) { return 0; }
    public int muteRemoteAudioStream(int uid, boolean muted) { return 0; }
    public int muteAllRemoteAudioStreams(boolean muted) { return 0; }
    public int setEnableSpeakerphone(boolean enabled) { return 0; }
    public boolean isCameraAutoFocusFaceModeSupported() { return false; }
    public int setCameraAutoFocusFaceModeEnabled(boolean enabled) { return 0; }
    public int setCameraCapturerConfiguration(CameraCapturerConfiguration config) { return 0; }
    public int muteLocalVideoStream(boolean muted) { return 0; }
    public int muteRemoteVideoStream(int uid, boolean muted) { return 0; }
    public int enableLocalVideo(boolean enabled) { return 0; }
    public int enableLocalAudio(boolean enabled) { return 0; }
    public int enableVideo() { return 0; }
    public int adjustPlaybackSignalVolume(int volume) { return 0; }
    public int setDefaultAudioRoutetoSpeakerphone(boolean defaultToSpeaker) { return 0; }
    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) { return 0; }
    public int switchCamera() { return 0; }
    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) { return 0; }
    public int setupLocalVideo(VideoCanvas local) { return 0; }
    public int setupRemoteVideo(VideoCanvas remote) { return 0; }
    public boolean setVideoSource(IVideoSource source) { return true; }
    public boolean setLocalVideoRenderer(IVideoSink render) { return true; }
    public int startPreview() { return 0; }
    public int stopPreview() { return 0; }
}
