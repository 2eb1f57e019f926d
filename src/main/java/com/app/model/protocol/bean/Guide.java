package com.app.model.protocol.bean;

/**
 * 房间引导
 */
public class Guide {

}
