package com.app.xagora;

/**
 * The second argument carries a uid, or -1 for channel-wide events.
 */
public interface AgoraStatusListener {
    void agoraStatus(int staus, int resultCode, String description);

    default void onStatusWithVolume(int status, int resultCode, String description, EventData eventData){}
}
