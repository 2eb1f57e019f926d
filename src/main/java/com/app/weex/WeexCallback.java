package com.app.weex;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives an event name with its JSONObject payload.
 */
public interface WeexCallback {
  void weexCallback(String eventName, JSONObject params);
}
