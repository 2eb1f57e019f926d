/*
 * Receives numeric status codes; volume events go to a default method that does nothing.
 */
package com.app.xagora;

public interface AgoraStatusListener {
    void agoraStatus(int status, int uid, String description);

    default void onStatusWithVolume(int status, int uid, String description, EventData eventData){}
}
