package com.app.model.protocol.bean;

/**
 * 房间系统公告
 */
public class SystemNotice {

}
