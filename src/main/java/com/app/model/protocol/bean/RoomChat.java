package com.app.model.protocol.bean;

/**
 * 房间聊天消息
 */
public class RoomChat {

}
