/*
 * Mutable request for joining or switching a channel, adding token, channel, uid and starting mute
 * and speaker flags to AudioOptions.
 */
package com.app.xagora;

public class AgoraMessageParams extends AudioOptions {
    public String mediaType = "";
    public String token;
    public String channelName;
    public int uid = 0;
    public boolean localAudioMuted = false;
    public boolean speakerphoneOn = false;
    public boolean muteVideo = false;
}
