package com.app.model.protocol.bean;

/**
 * 通话记录
 */
public class CallRecord {

}
