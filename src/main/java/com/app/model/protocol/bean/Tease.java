package com.app.model.protocol.bean;

/**
 * 撩一撩动作
 */
public class Tease {

}
