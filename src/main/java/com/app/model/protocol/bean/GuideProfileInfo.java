package com.app.model.protocol.bean;

/**
 * 资料完成度引导
 */
public class GuideProfileInfo {

}
