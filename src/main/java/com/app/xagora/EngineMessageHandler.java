/*
 * Android Handler that runs queued commands against an AgoraWorker on its Looper thread, choosing
 * the worker call by Message.what. Channel parameters arrive in obj as AgoraMessageParams, flags
 * as Boolean, a role as Integer and a remote uid in arg1. After release(), messages are logged and
 * dropped.
 */
package com.app.xagora;

import android.os.Handler;
import android.os.Message;

import com.app.util.MLog;

public class EngineMessageHandler extends Handler {
    private AgoraWorker controller;

    /**
     * Uses the no-argument Handler constructor, so it binds to the Looper of the thread that
     * constructs it.
     */
    protected EngineMessageHandler(AgoraWorker controller) {
        this.controller = controller;
    }

    public void release() {
        controller = null;
    }

    @Override
    public void handleMessage(Message msg) {
        if (controller == null) {
            MLog.w("handler is already released! " + msg.what);
            return;
        }

        // Codes without a case are ignored silently.
        switch (msg.what) {
            case 8208: { // 加入频道
                AgoraMessageParams params = (AgoraMessageParams) msg.obj;
                controller.joinChannel(params);
                break;
            }
            case 8209: { // 离开频道
                controller.leaveChannel();
                break;
            }
            case 4112:
                controller.exit();
                break;
            case 8213: { // 切换频道
                AgoraMessageParams params = (AgoraMessageParams) msg.obj;
                controller.switchChannel(params);
                break;
            }
            case 8212: { // 扬声器
                // obj must be a non-null Boolean, since it is unboxed for the worker call.
                Boolean b = (Boolean) msg.obj;
                controller.setSpeakerphone(b);
                break;
            }
            case 4113: { // 开始网络质量检测
                controller.startLastmileTest();

                break;
            }
            case 4114: { // 停止网络质量检测
                controller.stopLastmileTest();
                break;
            }
            case 8226: { // 本地静音
                Boolean b = (Boolean) msg.obj;
                controller.muteLocalAudio(b);
                break;
            }
            case 8227: {
                Boolean b = (Boolean) msg.obj;
                // The target uid travels in arg1 and the flag in obj.
                int uid = msg.arg1;
                controller.muteRemoteAudio(uid, b);
                break;
            }
            case 8228: {
                Boolean b = (Boolean) msg.obj;
                int uid = msg.arg1;
                controller.muteRemoteVideo(uid, b);
                break;
            }
            case 8229: {
                Boolean b = (Boolean) msg.obj;
                controller.muteAllRemoteAudio(b);
                break;
            }

            case 4115: { // audio-only client role
                // obj must hold an Integer, which this cast unboxes.
                int role = (int) msg.obj;
                controller.setAudioRole(role);
                break;
            }
        }
    }
}
