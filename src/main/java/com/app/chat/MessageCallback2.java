package com.app.chat;

/**
 * Callbacks a SocketConnection invokes on its client.
 */
public interface MessageCallback2 {

	void dispatchEvent(int event);

	void addChatId(String ack);

	void appendLog(String log);
}
