package com.app.model.protocol.bean;

/**
 * 上线提醒消息内容
 */
public class UserOnline {

}
