/*
 * Groups a Handler, a Timer and a TimerTask so they can be stopped together: cancelTimers posts
 * message 100 to the handler, then cancels and drops the task and the timer.
 */
package com.braletia.chatinput.voice;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述: 计时器
 */
public class RecordTimer {

    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;

    public RecordTimer() {

    }

    public void cancelTimers() {
        if (handler != null) {
            handler.sendEmptyMessage(100);
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
