/*
 * Wraps a MediaPlayer together with its pause flag, playing path and indicator. pause() and
 * release() both cancel the indicator timers and give up audio focus.
 */
package com.braletia.chatinput.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.ImageView;

/**
 * 描述: 录音播放器
 */
public class VoicePlayer {

    private MediaPlayer mediaPlayer;
    // 标识暂停状态
    private boolean paused = false;
    private AudioManager audioManager;
    //记录播放路径
    private String playingPath;
    // 播放指示图
    private ImageView playIndicator;
    //播放时候图片切换
    private RecordTimer recordTimer;

    /**
     * 停止播放时取消计时器
     */

    private void notifyStopped() {
        // Timers are cancelled only when both an indicator and a RecordTimer are set.
        if (playIndicator != null && recordTimer != null) {
            recordTimer.cancelTimers();
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            paused = true;
            Log.d("playerdev", "开始播放：onPause:" + paused);
            notifyStopped();
        }
        // Focus is abandoned even when nothing was playing.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * 释放Player
     */
    public void release() {
        notifyStopped();
        if (mediaPlayer != null) {
            // The player is reset before release. Because the player, indicator and path are then
            // nulled, a second call only abandons focus again.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
        playIndicator = null;
        playingPath = null;
    }

    public interface PlayerCallback {

    }

}
