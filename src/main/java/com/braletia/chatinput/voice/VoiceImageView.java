/*
 * Turns a view into a hold-to-talk record button. A long press requests audio focus and starts the
 * shared VoiceRecorder. Once the recorder reports its file path, the handler marks recording on,
 * shows the tip dialog and starts a background thread. That thread adds 100 ms to recordTime per
 * tick and posts volume, countdown and time-limit messages back to the handler. Touch events track
 * whether the finger has slid out or lifted, and on release the recording is stopped and reported,
 * cancelled and deleted, or rejected as too short. resetState then returns to the normal state and
 * gives up audio focus.
 */
package com.braletia.chatinput.voice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.braletia.chatinput.R;

/**
 * 描述: 录音按钮
 */
public class VoiceImageView extends AppCompatImageView implements VoiceRecorder.RecordListener {
    // 消息 延迟录音（请求权限后）
    private final int recordDelayMsg = 100009;
    // 消息类型 当前时间大于50秒
    private final int recordTimeMoreThan50SecMsg = 100008;
    // 消息类型 当前时间大于限制时间 如60s
    private final int recordTimeMoreThanLimitSecMsg = 100007;
    // 消息类型 关闭提示
    private final int recordTimeClosetipMsg = 100006;
    // 消息 音量显示
    private final int recordTimeVoiceLevelMsg = 100005;
    // 消息 录音已开始
    private final int recordTimeReleaseMsg = 100004;
    // 默认限制录音时长 60000
    private int maxRecordTime = 60000;
    // 默认录音最小时长
    private int minRecordTime = 1000;

    // 默认状态
    private final int recordNormalState = 100001;
    // 松开手指 上滑取消状态
    private final int recordingCancelState = 100003;
    // 正在录音
    private final int recordingState = 100002;

    /**
     * Kept only for getVoiceSaveDir; the recorder keeps whichever directory it received first.
     */
    private String voiceSaveDir;
    private VoiceListener voiceListener;
    // 录音状态
    private int currentState = recordNormalState;

    // 是否已长按开始录音
    private boolean longClickActive = false;
    // 是否在录制
    private volatile boolean isRecording = false;

    private AudioManager audioManager;
    private RecordTipDialog tipDialog;
    /**
     * False until init() runs; onTouchEvent swallows every event until then.
     */
    private boolean touchEnabled = false;

    // 录音时间
    private volatile long recordTime;
    // 录音文件路径
    private String savedVoicePath;
    // 录音器
    private VoiceRecorder voiceRecorder;

    private boolean needShowTipDialog = true;
    private int pendingState = 1;

    public VoiceImageView(Context context) {
        this(context, null);
    }

    public VoiceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 是否需要显示提示弹窗
     */
    public void setNeedShowTipDialog(boolean needShowTipDialog) {
        this.needShowTipDialog = needShowTipDialog;
    }

    /**
     * 设置最大录音时长（毫秒）
     */
    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }


    /**
     * 设置最小录音时长（毫秒）
     */
    public void setMinRecordTime(int minRecordTime) {
        this.minRecordTime = minRecordTime;
    }

    /**
     * When the listener reports that permission is needed, the press is consumed and nothing is
     * recorded. Without a listener nothing starts either, because canStartRecord is never asked.
     */
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (voiceListener != null && voiceListener.needsPermission()) {
                Log.i("voicedev", "长按录音 需要请求权限");
            } else {
                // 长按录音
                if (voiceListener != null && voiceListener.canStartRecord()) {
                    startRecording();
                }
            }
            return true;
        }
    };

    private void startRecording() {
        recordTime = 0;
        // Requests transient focus on the music stream with no change listener; a result other
        // than granted or failed does nothing at all.
        int requestFocusRet = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == requestFocusRet) {
            // Set before recording actually starts, so ACTION_UP takes the stop, cancel or
            // too-short path rather than the plain reset.
            longClickActive = true;
            if (shouldRequestPermission()) {
                if (voiceListener != null) voiceListener.onShowTip(getResources().getString(R.string.record_request_permission));
                // On the first Smartisan recording the tip is shown, and 2 s later recordDelayMsg
                // starts a recording and immediately cancels it.
                handler.sendEmptyMessageDelayed(recordDelayMsg, 2000);
            } else {
                Log.i("voicedev", "longClickAudio 开始录音");
                if (voiceListener != null) voiceListener.onRecordStart();
                voiceRecorder.startRecording();
            }
        } else if (requestFocusRet == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.i("voicedev", "111 录音出错");
            if (voiceListener != null) {
                voiceListener.onError("AUDIO_FOCUS_REQUEST_FAILED");
            }
        }
    }

    /**
     * Smartisan手机 第一次需要自己开启权限
     */
    private boolean shouldRequestPermission() {
        boolean hasRecordPermission = getPrefBoolean("record_Request_Permission");
        // Case-sensitive match on the manufacturer, true only until recordTimeReleaseMsg stores
        // the pref.
        return Build.MANUFACTURER.equals("smartisan") && !hasRecordPermission;
    }

    @Override
    public void onRecordError(String errorDetail) {
        Log.i("voicedev", "111 录音出错");
        if (voiceListener != null) {
            voiceListener.onError(errorDetail);
        }

    }

    @Override
    public void onRecordStarted(String savedPath) {
        Log.i("voicedev", "录音预览完成 保存路径:" + savedPath);
        // The path is kept so it can be reported when recording stops.
        savedVoicePath = savedPath;
        // Posted rather than handled inline, so the dialog and level thread start only after
        // VoiceRecorder.startRecording has returned.
        handler.sendEmptyMessage(recordTimeReleaseMsg);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("voicedev", "Handler 准备录音 " + msg.what);
            // The case labels need the message codes to stay final fields set to literals, since
            // switch cases must be compile-time constants.
            switch (msg.what) {
                case recordTimeVoiceLevelMsg://音量显示
                    if (tipDialog == null || voiceRecorder == null) {
                        return;
                    }
                    // getAmplitudeLevel(7) yields 1 to 7, one value per level icon.
                    tipDialog.setVolumeLevel(voiceRecorder.getAmplitudeLevel(7));
                    break;
                case recordTimeMoreThanLimitSecMsg:
                    // 最后秒数展示的结果
                    if (currentState == recordingState) {
                        tipDialog.dismiss();
                        voiceRecorder.stopRecording();
                        if (voiceListener != null) {
                            voiceListener.onRecordSuccess(savedVoicePath, recordTime);
                        }
                        resetState();
                    }
                    break;
                case recordTimeMoreThan50SecMsg:
                    // Posted every 100 ms past 50 s; the dialog starts its countdown only once.
                    tipDialog.startCountdown();
                    break;
                case recordTimeClosetipMsg:
                    tipDialog.dismiss();
                    break;
                case recordDelayMsg:
                    // Starts a recording only to cancel it straight away and delete its file. It
                    // then shows the too-short tip or callback and closes the tip 1 s later.
                    voiceRecorder.startRecording();
                    if (needShowTipDialog) {
                        tipDialog.showShortTip();
                    } else {
                        if (voiceListener != null) {
                            voiceListener.onTooShort();
                        }
                    }
                    voiceRecorder.cancelRecording();
                    handler.sendEmptyMessageDelayed(recordTimeClosetipMsg, 1000);
                    resetState();
                    break;
                case recordTimeReleaseMsg:
                    Log.i("voicedev", "Handler 准备录音");
                    isRecording = true;
                    Log.i("voicedev", "hasRecordPermission:" + shouldRequestPermission());
                    // The check runs before the pref is written, so the first Smartisan recording
                    // shows no dialog and later ones do.
                    if (!shouldRequestPermission()) {
                        Log.i("voicedev", "isRecording:" + isRecording);
                        if (needShowTipDialog) {
                            tipDialog.show();
                        }
                    }
                    putPrefBoolean("record_Request_Permission", true);
                    // 音量
                    new Thread(mGetVoiceLevelRunnable).start();
                    break;
            }
        }
    };

    private Runnable mGetVoiceLevelRunnable = new Runnable() {
        @Override
        public void run() {
            Log.i("voicedev", "mGetVoiceLevelRunnable isRecording:" + isRecording);
            // isRecording is volatile, so the loop sees resetState clear it.
            while (isRecording) {
                try {
                    Thread.sleep(100);
                    // Shares the lock with resetState, and the re-check stops a tick from adding
                    // 100 ms after a reset has cleared the time.
                    synchronized (VoiceImageView.this) {
                        if (isRecording) recordTime += 100;
                    }
                    // With the defaults (min 1000, max 60000), level messages go out only up to
                    // 1000 ms. The countdown message goes out from 50100 to 60000 ms, and the
                    // limit message from 60100 ms on, because 60000 still falls in the countdown
                    // branch. If maxRecordTime is 50000 or less, no countdown is sent.
                    if (recordTime <= minRecordTime) { // 未达到最小时长
                        handler.sendEmptyMessage(recordTimeVoiceLevelMsg);
                    } else if (recordTime > minRecordTime) { // 超过最小时长
                        //判断是否大于50000
                        if (recordTime > 50000
                                && recordTime <= maxRecordTime) { // 倒计时
                            handler.sendEmptyMessage(recordTimeMoreThan50SecMsg);
                        } else if (recordTime >= maxRecordTime) {
                            handler.sendEmptyMessage(recordTimeMoreThanLimitSecMsg);
                        }
                    }
                    Log.i("voicedev", "mGetVoiceLevelRunnable mVoiceTime:" + recordTime + ";maxRecordTime=" + maxRecordTime + ";mCurrentState=" + currentState);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return true;
        }
        Log.i("voicedev", "mCurrentState:" + currentState + " mVoiceTime:" + recordTime);
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            // 手指按下
            case MotionEvent.ACTION_DOWN:
                // A press enters recordingState before any recording exists; with the dialog off,
                // setState only notifies onPressDown.
                setState(recordingState);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                Log.i("voicedev", "onTouchEvent ACTION_UP 111");
                // A tap that never became a long press just resets.
                if (!longClickActive) {
                    resetState();
                    return super.onTouchEvent(event);
                }

                Log.i("voicedev", "onTouchEvent ACTION_UP 2222");
                // 500 ms is a fixed floor, separate from minRecordTime. With the default 1000, a
                // 700 ms hold stops the recorder, keeps the file and reports onTooShort. A 400 ms
                // hold goes to the branch below, which also deletes the file.
                if (isRecording && recordTime >= 500) {
                    if (currentState == recordingState) {
                        // 关闭对话框
                        tipDialog.dismiss();
                        voiceRecorder.stopRecording();
                        Log.i("voicedev", "voiceListener:" + voiceListener + " mVoiceTime:" + recordTime);
                        // 发送语音文件
                        if (voiceListener != null) {
                            // 过短的录音
                            if (recordTime < minRecordTime) {
                                voiceListener.onTooShort();
                            } else {
                                voiceListener.onRecordSuccess(savedVoicePath, recordTime);
                            }
                        }

                    } else if (currentState == recordingCancelState) {
                        tipDialog.dismiss();
                        voiceRecorder.cancelRecording();
                        if (voiceListener != null) {
                            voiceListener.onCancel();
                        }
                    }
                } else { // 录音时间太短
                    Log.i("voicedev", "长按了  但是录音时间太短");
                    if (needShowTipDialog) {
                        tipDialog.showShortTip();
                    }
                    // Covers holds under 500 ms and presses where recording never began. The tip
                    // closes 1 s later, and onTooShort fires even when the dialog is off.
                    voiceRecorder.cancelRecording();
                    handler.sendEmptyMessageDelayed(recordTimeClosetipMsg, 1000);
                    if (voiceListener != null) {
                        voiceListener.onTooShort();
                    }
                }

                // Every path through ACTION_UP and ACTION_CANCEL ends here, clearing the flags and
                // audio focus.
                resetState();
                break;
            case MotionEvent.ACTION_MOVE:
                // Slide tracking starts only once recording has begun.
                if (isRecording) {
                    if (isOutOfBounds(x, y)) {
                        setState(recordingCancelState);
                    } else {
                        setState(recordingState);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置状态
     */
    private void setState(int state) {
        // Only transitions notify, so repeated ACTION_MOVE events in the same area cause no repeat
        // callbacks. With the dialog on, tips change only while recording.
        if (currentState != state) {
            currentState = state;
            if (state == recordNormalState) {
                if (voiceListener != null) voiceListener.onReset();
            } else if (state == recordingState) {
                if (needShowTipDialog) {
                    if (isRecording) {
                        tipDialog.showRecordingTip();
                    }
                } else {
                    if (voiceListener != null) voiceListener.onPressDown();
                }
            } else if (state == recordingCancelState) {
                if (needShowTipDialog) {
                    if (isRecording) {
                        tipDialog.showCancelTip();
                    }
                } else {
                    if (voiceListener != null) voiceListener.onMoveOut();
                }
            }
        }
    }

    private boolean isOutOfBounds(int x, int y) {
        // There is no slack sideways but 50 px above and below: for a 100 px tall view, y = -40
        // and y = 140 count as inside, and y = -60 as outside.
        return (x < 0 || x > getWidth() || y < -50 || y > getHeight() + 50);
    }

    private void resetState() {
        longClickActive = false;
        synchronized (this) {
            isRecording = false;
            recordTime = 0;
        }
        // Moving to the normal state fires onReset only if the state actually changed.
        setState(recordNormalState);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * Readies recording into saveDir and arms the long press that starts it.
     */
    public void init(Activity activity, String saveDir) {
        voiceSaveDir = saveDir;
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // VoiceRecorder is a singleton, so saveDir only takes effect on its first creation, and
        // setListener replaces any listener an earlier button set.
        voiceRecorder = VoiceRecorder.getInstance(saveDir);
        voiceRecorder.setListener(this);
        tipDialog = new RecordTipDialog(activity, 1);
        setOnLongClickListener(longClickListener);
        // Touch handling turns on only after the recorder, dialog and audio manager exist, since
        // onTouchEvent uses them.
        touchEnabled = true;
    }

    public void reset() {
        // Dropping queued messages first stops a pending permission probe or tip close from
        // running after the reset.
        handler.removeCallbacksAndMessages(null);
        resetState();
    }

    public void release() {
        reset();
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog.detachActivity();
        }
        if (voiceRecorder != null) {
            // Detached so the shared recorder stops calling back into this view.
            voiceRecorder.setListener(null);
        }
    }

    public String getVoiceSaveDir() {
        return voiceSaveDir;
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    public boolean getPrefBoolean(String key) {
        // Missing keys read as false.
        SharedPreferences prefs = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE);
        if (null != prefs)
            return prefs.getBoolean(key, false);
        return false;
    }

    public void putPrefBoolean(String key, boolean value) {
        SharedPreferences prefs = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        if (null != editor) {
            editor.putBoolean(key, value);
            // commit() writes synchronously on the calling thread.
            editor.commit();
        }
    }
}
