/*
 * Receives a dispatch code and object from MessageDispatcher.
 */
package com.app.chat;

public interface MessageTarget {
	void onMessage(int what, Object obj);
}
