package com.app.xagora;

/**
 * Plain holder; by default the channel is left when the remote user goes offline, local video is
 * not muted, and the client role is 0.
 */
public class AudioOptions {

    public boolean leaveOnUserOffline = true;
    public boolean videoMuted;

    public int clientRole;
}
