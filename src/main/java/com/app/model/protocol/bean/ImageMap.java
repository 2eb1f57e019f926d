package com.app.model.protocol.bean;

/**
 * 图文消息内容
 */
public class ImageMap {

}
