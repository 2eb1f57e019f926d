package com.app.model.protocol.bean;

/**
 * 协议地址
 */
public class ProtocolUrlB {

}
