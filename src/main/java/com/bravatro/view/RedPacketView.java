package com.bravatro.view;

import com.app.model.protocol.bean.RedPacket;

import com.app.view.BaseView;

/**
 * 视图接口：RedPacket 
   红包
 */
public interface RedPacketView extends BaseView {
    /**
     * Loading the send limits and opening a packet report through separate callbacks;
     * onSendConfigFailed carries no packet.
     */
    void onSendConfigLoaded(RedPacket redPacket);
    void onSendFinished();
    void onOpenSuccess(RedPacket redPacket);
    void onSendConfigFailed();
    void onOpenFailed(RedPacket redPacket);
    void onRedPacketShared(RedPacket redPacket);
}
