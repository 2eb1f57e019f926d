/*
 * Declares the single callback that receives a model name and its message payload.
 */
package com.app.chat;

public interface MessageCallback {

    // 通用回调，用于更新数据
    void onMessage(String model, Object msg);
}
