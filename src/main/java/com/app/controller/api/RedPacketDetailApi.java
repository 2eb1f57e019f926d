/*
 * Shared object that fetches one red packet's details by posting its id to red_packets/detail and
 * delivering a RedPacket through the callback.
 */
package com.app.controller.api;

import com.app.controller.RedPacketApi;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;

import java.util.ArrayList;
import java.util.List;

public class RedPacketDetailApi implements RedPacketApi {
    private static RedPacketDetailApi instance;

    protected RedPacketDetailApi() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static RedPacketApi getInstance() {
        if (null == instance) {
            instance = new RedPacketDetailApi();
        }
        return instance;
    }

    /**
     * Sends the id in the form body of a POST, like the red packet calls in ApiServiceImpl.
     */
    @Override
    public void requestRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        String url = RuntimeData.getInstance().getURL("/api/red_packets/detail");
        List<NameValuePair> pairs = new ArrayList<>();
        NameValuePair pair = new NameValuePair("id", id);
        pairs.add(pair);
        HTTPCaller.Instance().post(RedPacket.class, url, pairs, callback);
    }


}
