/*
 * Callbacks ChatSocketClient implements for events, raw messages and log lines.
 */
package com.app.chat;

public interface MessageCallback2 {

	void dispatchEvent(int event);

	void queueMessage(String message);

	void appendLog(String log);
}
