/*
 * Receives login events from the manager: view creation, token, page events, errors and the
 * finish; empty defaults let implementers override only what they use.
 */
package com.app.login;

import android.view.View;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public interface AuthCallback {

  // 自定义布局创建完成
  default void onViewCreated(View view){

  }

  // 获取token成功
  default void onToken(String token){

  }

  // 页面事件
  default void onEvent(String eventKey, Object value, PhoneNumberAuthHelper helper){

  }

  // 请求失败
  default void onError(String message){

  }

  // 结束
  default void onFinish(){

  }
}
