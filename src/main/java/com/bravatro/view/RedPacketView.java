package com.bravatro.view;

import com.app.model.protocol.bean.RedPacket;

import com.app.view.BaseView;

/**
 * 视图接口：RedPacket 
   红包
 */
public interface RedPacketView extends BaseView {
    /**
     * Loading a packet and opening it report through separate callbacks; onOpenEmpty carries no
     * packet.
     */
    void onLoadSuccess(RedPacket redPacket);
    void onLoad();
    void onOpenSuccess(RedPacket redPacket);
    void onOpenEmpty();
    void onOpenFailed(RedPacket redPacket);
    void onRedPacketShared(RedPacket redPacket);
}
