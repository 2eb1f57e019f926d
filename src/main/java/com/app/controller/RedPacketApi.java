/*
 * Fetches one red packet by its string id and returns it as a RedPacket through the callback.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

public interface RedPacketApi {

    void requestRedPacket(String packetId, RequestDataCallback<RedPacket> requestDataCallback);
}
