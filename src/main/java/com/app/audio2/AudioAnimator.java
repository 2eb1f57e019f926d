/*
 * Animates a voice-message icon by stepping an ImageView through three frame images every 500 ms,
 * then restoring the third frame as the resting icon. startAnimation stops any earlier run, stores
 * the view, side and colour, and schedules a Timer task whose ticks post frame messages to the
 * handler. stopAnimation cancels the timer and posts a stop message that carries the view and its
 * settings.
 */
package com.app.audio2;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.app.base.R;
import com.app.util.MLog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音播放动画
 */
public class AudioAnimator {
    private ImageView audioView;
    private boolean rightSide;
    private boolean whiteIcons;
    private final int frameMessage = 1;
    private final int stopMessage = 100;
    /**
     * 0 1 2 交替
     */
    private int[] leftIcons = new int[]{R.mipmap.icon_sound_left_1,R.mipmap.icon_sound_left_2,R.mipmap.icon_sound_left_3};
    private int[] leftWhiteIcons = new int[]{R.mipmap.icon_sound_left_1_white,R.mipmap.icon_sound_left_2_white,R.mipmap.icon_sound_left_3_white};
    private int[] rightIcons = new int[]{R.mipmap.icon_sound_right_1,R.mipmap.icon_sound_right_2,R.mipmap.icon_sound_right_3};

    private Timer timer = null;
    private TimerTask frameTask = null;
    /**
     * Advanced on the timer thread and read by the handler; it is not reset on start, so a new run
     * continues from the last frame index.
     */
    private int frameIndex = 0;
    private AudioPlayer.PlayerCallback listener;
    public AudioAnimator(AudioPlayer.PlayerCallback callback){
        listener = callback;
    }

    public void startAnimation(ImageView imageView, boolean rightSide, boolean useWhiteIcon) {
        // Stopping first lets the previous view get its resting icon from the settings still
        // stored, before the fields below are overwritten.
        stopAnimation();
        audioView = imageView;
        this.rightSide = rightSide;
        whiteIcons = useWhiteIcon;
        //播放动画
        frameTask = new TimerTask() {
            @Override
            public void run() {
                MLog.i("ansen","startAudioAnim index:" + frameIndex);
                handler.obtainMessage(frameMessage, this).sendToTarget();
                // Wraps through 0, 1, 2 because all three icon arrays hold three entries; e.g.
                // index 2 becomes (2 + 1) % 3 = 0.
                frameIndex = (frameIndex + 1) % leftIcons.length;
            }
        };
        timer = new Timer();
        timer.schedule(frameTask, 0, 500);
    }

    public void stopAnimation(){
        // The stop message is posted, not run inline, so the resting icon is applied on the
        // handler's thread; frame messages already queued are removed first.
        if (frameTask != null) {
            frameTask.cancel();
            frameTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler!=null) {
            handler.removeMessages(frameMessage);
            handler.obtainMessage(stopMessage, rightSide ? 1 : 0, whiteIcons ? 1 : 0, audioView).sendToTarget();
        }
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * AudioAnimator; timer ticks run on the Timer's own thread and reach the view only through
     * these messages.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (audioView==null){
                return;
            }
            if (msg.what == frameMessage) {
                // Each frame message carries the task that posted it, so a tick from a cancelled
                // or replaced task fails this check and cannot overwrite the stopped or new
                // animation.
                if (msg.obj != frameTask) {
                    return;
                }
                //开始播放帧动画
                Log.i("ansen", "开始播放 index:" + frameIndex + " mIvAudio:" + audioView);
                // A view that shows an image gets the frame as its image; a view without one gets
                // it as its background, and that path only uses the non-white left or right
                // frames.
                if (audioView.getDrawable() != null) {
                    int icon;
                    if (!rightSide) {
                        if(whiteIcons){
                            icon = leftWhiteIcons[frameIndex];
                        }else{
                            icon = leftIcons[frameIndex];
                        }
                    } else {
                        icon = rightIcons[frameIndex];
                    }
                    audioView.setImageResource(icon);
                }else {
                    audioView.setBackgroundResource(rightSide ? rightIcons[frameIndex] : leftIcons[frameIndex]);
                }
            } else if (msg.what == stopMessage) {
                //停止播放，恢复静止图标
                ImageView view = (ImageView) msg.obj;
                if (view == null) {
                    return;
                }
                // Side and colour are read from the message rather than the fields, because a
                // following startAnimation may already have set the fields for another view.
                boolean right = msg.arg1 == 1;
                boolean white = msg.arg2 == 1;
                if (view.getDrawable() != null) {
                    view.setImageResource(right?R.mipmap.icon_sound_right_3:white?R.mipmap.icon_sound_left_3_white:R.mipmap.icon_sound_left_3);
                }else {
                    view.setBackgroundResource(right ? R.mipmap.icon_sound_right_3 : R.mipmap.icon_sound_left_3);
                }
                removeCallbacks(null);
            }
        }
    };
}
