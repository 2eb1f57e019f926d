package com.app.model.protocol.bean;

/**
 * 跳转引导
 */
public class RedirectUrl {

}
