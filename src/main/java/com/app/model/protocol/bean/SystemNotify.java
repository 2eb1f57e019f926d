package com.app.model.protocol.bean;

/**
 * 系统通知
 */
public class SystemNotify {

}
