package com.braletia.chatinput.voice;

/**
 * 描述: 录音回调
 */
public interface VoiceListener {
    /**
     * 是否需要请求权限
     */
    boolean needsPermission();

    /**
     * 能否开始录音
     */
    boolean canStartRecord();

    /**
     * 开始录音
     */
    void onRecordStart();

    /**
     * 录音成功
     */
    void onRecordSuccess(String filePath, long mVoiceTime);//回调录音的路径

    /**
     * 显示提示
     */
    void onShowTip(String text);

    /**
     * 录音时间太短
     */
    void onTooShort();

    /**
     * 取消录音
     */
    void onCancel();

    /**
     * 录音出错
     */
    void onError(String msg);

    /**
     * 手指按下去
     */
    void onPressDown();

    /**
     * 手指滑出去
     */
    void onMoveOut();

    /**
     * 重置
     */
    void onReset();

    /**
     * 录音时长回调
     */
    default void onDurationChanged(long time) {
    }


}
