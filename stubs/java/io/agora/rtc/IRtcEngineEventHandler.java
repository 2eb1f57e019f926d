// Stand-in for the Agora RTC SDK (io.agora.rtc; not served by a public registry): only what this app calls.
package io.agora.rtc;

/** The engine's callbacks; the app overrides those it needs. */
public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        public int totalDuration;
        public int txKBitRate;
        public int rxKBitRate;
        public int lastmileDelay;
        public int users;
    }

    public static class LocalVideoStats {
        public int sentBitrate;
        public int sentFrameRate;
    }

    public static class RemoteAudioStats {
        public int uid;
        public int quality;
        public int networkTransportDelay;
        public int audioLossRate;
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
        public int vad;
        public String channelId;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) { }
    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) { }
    public void onLeaveChannel(RtcStats stats) { }
    public void onUserJoined(int uid, int elapsed) { }
    public void onUserOffline(int uid, int reason) { }
    public void onLastmileQuality(int quality) { }
    public void onError(int err) { }
    public void onWarning(int warn) { }
    public void onUserMuteAudio(int uid, boolean muted) { }
    public void onUserMuteVideo(int uid, boolean muted) { }
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) { }
    public void onFirstRemoteVideoFrame(int uid, int width, int height, int elapsed) { }
    public void onFirstRemoteAudioFrame(int uid, int elapsed) { }
    public void onRemoteVideoStateChanged(int uid, int state, int reason, int elapsed) { }
    public void onRemoteAudioStateChanged(int uid, int state, int reason, int elapsed) { }
    public void onLocalAudioStateChanged(int state, int error) { }
    public void onLocalVideoStateChanged(int state, int error) { }
    public void onClientRoleChanged(int oldRole, int newRole) { }
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) { }
    public void onConnectionStateChanged(int state, int reason) { }
    public void onAudioRouteChanged(int routing) { }
    public void onRemoteAudioStats(RemoteAudioStats stats) { }
    public void onRtcStats(RtcStats stats) { }
    public void onLocalVideoStats(LocalVideoStats stats) { }
    public void onNetworkQuality(int uid, int txQuality, int rxQuality) { }
}
