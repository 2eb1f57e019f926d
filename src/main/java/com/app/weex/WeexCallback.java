package com.app.weex;

import com.alibaba.Yo0.ub4;

/**
 * Receives an event name with its ub4 payload.
 */
public interface WeexCallback {
  void weexCallback(String eventName, ub4 params);
}
