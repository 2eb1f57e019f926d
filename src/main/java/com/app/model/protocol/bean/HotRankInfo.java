package com.app.model.protocol.bean;

/**
 * 房间热度榜信息
 */
public class HotRankInfo {

}
