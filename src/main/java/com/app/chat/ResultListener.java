/*
 * Receives delivered data for a key, and error events by code.
 */
package com.app.chat;

import java.util.List;

public interface ResultListener {
	void onData(String key, List sub);

	void onError(int event);
}
