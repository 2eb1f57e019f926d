package com.app.audio2;

/**
 * Playback event contract; isActive lets the caller report whether its screen can still take UI
 * updates.
 */
public interface AudioEventListener {
    /**
     * 开始播放
     */
    void onStart();

    /**
     * 播放失败
     * @param error
     */
    void onError(String error);

    /**
     * 播放结束
     */
    void onComplete();

    /**
     * 播放进度
     * @param vId
     * @param progress
     */
    void onProgress(String vId,long progress);
    
    /**
     * 时间
     */
    void onTime(int time);
    
    /**
     * 界面是否活跃可用
     */
    boolean isActive();
}
