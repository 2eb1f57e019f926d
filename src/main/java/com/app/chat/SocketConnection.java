/*
 * Socket operations ChatSocketClient needs: connecting, state queries, sending text, closing and
 * setting a callback.
 */
package com.app.chat;

public interface SocketConnection {

    boolean connect(String url);

    void setCallback(MessageCallback2 cb);

    boolean isOpen();

    boolean isAlive();

    void close();

    void sendText(String modelString);

    void dispatchCurrentState();

    boolean isRunning();
}
