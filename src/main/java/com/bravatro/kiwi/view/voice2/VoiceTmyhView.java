/*
 * Implements a hold-to-record voice button that shows ripple and SVGA animations while recording.
 * configure wires up the recorder and touch handlers. A long press then takes audio focus and
 * starts the recorder. The recorder's onRecordStarted callback posts MSG_AUDIO_PREPARED, which
 * sets isRecording, starts the UI and launches a timer thread. That thread adds 100 ms to
 * voiceTime on each tick and posts either a countdown or a max-time message back to the
 * main-thread handler. The touch listener moves between preparing, recording and want-cancel
 * states. On release it reports success, cancel or too-short, then resetState clears the flags and
 * gives up audio focus.
 */
package com.bravatro.kiwi.view.voice2;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.chatinput.voice.VoiceListener;
import com.braletia.chatinput.voice.VoiceRecorder;
import com.app.model.RuntimeData;
import com.app.svga.SVGAImageView;
import com.app.util.MLog;
import com.app.util.VirateUtil;
import com.bravatro.kiwi.R;

public class VoiceTmyhView extends RelativeLayout implements VoiceRecorder.RecordListener{

    private RippleBackground rippleBackground;
    private TextView tipView;
    private TextView timeView;
    private ImageButton voiceButton;
    private AudioManager audioManager;
    private String voiceFilePath;
    private String voiceSaveDir;
    private long voiceTime;
    /**
     * This is also handled in the same handler switch as the constants below, so its value must
     * not collide with theirs.
     */
    private final int msgStartAudio = 100009;
    private boolean hasAudioFocus = false;
    private volatile boolean isRecording = false;
    private boolean isReady = false;
    private VoiceRecorder voiceRecorder;
    private VoiceListener voiceListener;
    /**
     * A value of 1 selects the "speak/send" tip texts. Any other value selects the "record/finish"
     * texts.
     */
    private int recordType = 1;

    /**
     * These are in milliseconds. configure overwrites both from values given in seconds.
     */
    public int maxAudioTime = 60 * 1000;
    public int minAudioTime = 2 * 1000;

    private SVGAImageView svgaImageView;
    private RelativeLayout svgaContainer;


    public VoiceTmyhView(Context context) {
        this(context,null);
    }

    public VoiceTmyhView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceTmyhView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_record, this, true);
        tipView = (TextView) findViewById(R.id.tv_tip);
        rippleBackground = findViewById(R.id.ripple_bg);
        voiceButton = findViewById(R.id.iv_button);
        timeView = findViewById(R.id.tv_voice_time);
        svgaImageView = findViewById(R.id.svga_reconding);
        svgaContainer = findViewById(R.id.svga_container);
    }

    public void setupVoice(String voiceSaveDir,int minAudioTime,int maxAudioTime){
        configure(null,voiceSaveDir,1,minAudioTime,maxAudioTime);
    }
    /**
     * This must run before touches do anything, because isReady is set only at the end.
     * minAudioTime and maxAudioTime are in seconds, so 2 becomes 2000 ms.
     */
    public void configure(Activity activity, String voiceSaveDir,int recordType,int minAudioTime,int maxAudioTime){
        this.recordType = recordType;
        this.minAudioTime = minAudioTime * 1000;
        this.maxAudioTime = maxAudioTime * 1000;
        tipView.setText(recordType ==1?"按住说话":"按住录制");
        this.voiceSaveDir = voiceSaveDir;
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        voiceRecorder = VoiceRecorder.getInstance(this.voiceSaveDir);
        // Registering this view routes the recorder's onRecordStarted and onRecordError callbacks
        // back here.
        voiceRecorder.setListener(this);
        voiceButton.setOnLongClickListener(longClickListener);
        voiceButton.setOnTouchListener(touchListener);
        isReady = true;
    }

    private static final int STATE_PREPARING    = 100001;
    private static final int STATE_RECORDING    = 100002;
    private static final int STATE_WANT_CANCEL  = 100003;

    private static final int MSG_AUDIO_PREPARED = 100004;
    private static final int MSG_DIALOG_DISMISS = 100006;
    private static final int MSG_MORE_60 = 100007;
    private static final int MSG_COUNTDOWN = 100008;

    /**
     * Starts in the preparing state, so the first ACTION_DOWN counts as a state change and updates
     * the tip text.
     */
    private int recordState = STATE_PREPARING;

    /**
     * Stopping first makes an already running ripple restart from its first frame instead of
     * ignoring the start.
     */
    public void startRecordUi(){
        if(rippleBackground.isRippling()){
            rippleBackground.stopRippling();
        }
        rippleBackground.startRippling();
        showRecordAnimation();
    }

    public void stopRecordUi(){
        if(rippleBackground.isRippling()){
            rippleBackground.stopRippling();
        }
        hideRecordAnimation();
    }

    private void showRecordAnimation() {
        if(null == svgaContainer || null == svgaImageView){
            return;
        }
        svgaContainer.setVisibility(View.VISIBLE);
        svgaImageView.loadWithDelays("svga_voice_record.svga", 0, -1);
    }

    private void hideRecordAnimation() {
        if(svgaImageView != null){
            svgaImageView.stopAnimation(true);
        }
        svgaContainer.setVisibility(View.INVISIBLE);
    }

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            VirateUtil.vibrate(RuntimeData.getInstance().getCurrentActivity(),30);
            Log.i("voice_tag","长按录音 是否需要请求权限");
            // Recording starts only when a listener is set, reports no permission need and allows
            // a start. Returning true consumes the long click either way.
            if(null != voiceListener && !voiceListener.needsPermission() && voiceListener.canStartRecord()) {
                startRecording();
            }
            return true;
        }
    };


    private void startRecording() {
        // Dropping a pending dismiss from an earlier attempt keeps it from hiding the UI of this
        // new recording.
        handler.removeMessages(MSG_DIALOG_DISMISS);
        voiceTime = 0;
        // Transient focus is requested with a null listener, matching the null passed to
        // abandonAudioFocus in resetState.
        int audioFocus = audioManager.requestAudioFocus(null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            hasAudioFocus = true;
            // On the first attempt on the matching manufacturer, the view shows a tip and, 2 s
            // later, runs msgStartAudio instead of recording now.
            if (shouldRequestPermission()) {
                if (null != voiceListener) {
                    voiceListener.onShowTip(getResources().getString(R.string.record_request_permission));
                }
                handler.sendEmptyMessageDelayed(msgStartAudio, 2000);
            } else {
                Log.i("voice_tag","开始录音");
                if(null!=voiceListener) {
                    voiceListener.onRecordStart();
                }
                voiceRecorder.startRecording();
            }
        } else if (audioFocus == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.i("voice_tag","111 录音出错");
            if(null!=voiceListener) {
                voiceListener.onError("AUDIO_FOCUS_REQUEST_FAILED");
            }
        }
    }



    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    MLog.d("voice_dev","MSG_AUDIO_PREPARED 准备录音");
                    // isRecording is volatile because the timer thread polls it. Setting it here
                    // is what lets that thread's loop run.
                    isRecording = true;
                    MLog.d("voice_tag","hasRecordPermission:"+shouldRequestPermission());

                    // The UI is skipped while the first-time flag is still unsaved. The flag is
                    // saved on the next line, so the next preparation shows the UI.
                    if (!shouldRequestPermission()) {
                        MLog.d("voice_tag","isRecording:"+isRecording);
                        startRecordUi();
                    }

                    savePermissionFlag("record_Request_Permission", true);

                    //开启一个线程监测录音时间
                    new Thread(timerRunnable).start();
                    break;
                case MSG_MORE_60:
                    MLog.d("voice_dev", "MSG_MORE_60");
                    // In the want-cancel state this message is ignored. The timer keeps posting it
                    // every tick while isRecording stays true.
                    if(recordState == STATE_RECORDING){
                        stopRecordUi();
                        voiceRecorder.stopRecording();
                        if (null != voiceListener) {
                            MLog.d("voice_dev", "mVoiceFilePath:" + voiceFilePath + "--mVoiceTime:" + voiceTime);
                            voiceListener.onRecordSuccess(voiceFilePath, voiceTime);
                        }
                        // resetState clears isRecording, which ends the timer loop at its next
                        // check.
                        resetState();
                    }
                    break;
                case MSG_COUNTDOWN:
                    // 录音时间变化
                    if (null != voiceListener) {
                        // Integer division gives whole seconds, so 2500 ms reports 2.
                        voiceListener.onDurationChanged(voiceTime/1000);
                        voiceListener.onPressDown();
                    }
                    timeView.setText(formatTime(voiceTime/1000));
                    break;
                case MSG_DIALOG_DISMISS:
                    MLog.d("voice_dev", "MSG_DIALOG_DISMISS");
                    stopRecordUi();
                    break;
                case msgStartAudio:
                    MLog.d("voice_dev", "START_AUDIO");
                    // This starts and then at once cancels the recorder, hides the UI 1 s later
                    // and resets, so no recording is delivered on this path.
                    voiceRecorder.startRecording();
                    voiceRecorder.cancelRecording();
                    handler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1 * 1000);
                    resetState();
                    break;
            }
        }
    };

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // The loop exits only when isRecording turns false on the main thread, so one more
            // tick may post after a reset.
            while (isRecording) {
                try {
                    Thread.sleep(100);// 间隔0.1秒
                    voiceTime = voiceTime + 100;
                    //录音最大时间控制
                    if (voiceTime >= maxAudioTime) {
                        MLog.d("voice_dev", "MAX_AUDIO_TIME:"+voiceTime);
                        handler.sendEmptyMessage(MSG_MORE_60);
                    } else {
                        MLog.d("voice_dev", "MSG_COUNTDOWN:"+voiceTime);
                        handler.sendEmptyMessage(MSG_COUNTDOWN);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private boolean shouldRequestPermission() {
        boolean hasPermission = readPermissionFlag("record_Request_Permission");//从Preference中读取是否已请求过权限
        // This is true only on that exact manufacturer string and only until the flag has been
        // saved.
        return Build.MANUFACTURER.equals("smartisan") && !hasPermission;
    }

    @Override
    public void onRecordError(String msg) {
        MLog.d("voice_dev","111 录音出错");
        if(null!=voiceListener) {
            voiceListener.onError(msg);
        }
    }

    @Override
    public void onRecordStarted(String audioPath) {
        MLog.d("voice_dev","VoiceButton prepareFinish 录音完成:"+audioPath);
        // The path is kept so onRecordSuccess can report it when the recording ends.
        voiceFilePath = audioPath;
        // MSG_AUDIO_PREPARED sets isRecording and starts the duration timer.
        handler.sendEmptyMessage(MSG_AUDIO_PREPARED);
    }

    private void changeState(int state) {
        MLog.d("voice_dev", "changeState 当前类型 type:" + recordType + " state:" + state);
        // A repeated state is ignored, so a stream of MOVE events does not reset the text or
        // restart the ripple on every event.
        if (recordState != state) {
            recordState = state;
            if (recordState == STATE_PREPARING) {
                tipView.setText(recordType == 1?"按住说话":"按住录制");
            } else if (recordState == STATE_RECORDING) {
                tipView.setText(recordType == 1?"松开发送":"松开完成录制");
                // ACTION_DOWN comes before the long press, so isRecording is usually false at that
                // point and MSG_AUDIO_PREPARED starts the UI instead. Moving back from want-cancel
                // while recording restarts the ripple here.
                if (isRecording) {
                    startRecordUi();
                }
            } else if (recordState == STATE_WANT_CANCEL) {
                tipView.setText("上滑取消");
            }
        }
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            MLog.d("voice_dev", "onTouchEvent action:"+event.getAction());
            // Before configure runs, the touch is consumed, so the button never sees it and no
            // long click can fire.
            if(!isReady){
                return true;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    changeState(STATE_RECORDING);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isRecording) {
                        if (isOutsideButton(x, y)) {
                            MLog.d("voice_dev", "STATE_WANT_CANCEL");
                            changeState(STATE_WANT_CANCEL);
                        } else {
                            MLog.d("voice_dev", "STATE_RECORDING");
                            changeState(STATE_RECORDING);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Without focus (long press never fired, focus was denied, or MSG_MORE_60
                    // already reset), there is nothing to finish.
                    if (!hasAudioFocus) {
                        resetState();
                        return false;
                    }
                    // With a 2 s minimum, a release at 1500 ms gives 1500 < 2000, so the recording
                    // is cancelled and reported as too short.
                    if (!isRecording || voiceTime < minAudioTime) {
                        MLog.d("voice_dev", "长按了  但是录音时间太短");
                        if (null != voiceRecorder) {
                            voiceRecorder.cancelRecording();
                        }
                        handler.sendEmptyMessageDelayed(MSG_DIALOG_DISMISS, 1 * 1000);
                        if (null != voiceListener) {
                            voiceListener.onCancel();
                            voiceListener.onTooShort();
                        }
                    } else {
                        // A release while the finger is outside the button cancels instead of
                        // sending.
                        if (recordState == STATE_RECORDING) {
                            stopRecordUi();
                            if (null != voiceRecorder) {
                                voiceRecorder.stopRecording();
                            }
                            if (null != voiceListener) {
                                voiceListener.onRecordSuccess(voiceFilePath, voiceTime);
                            }
                        } else if (recordState == STATE_WANT_CANCEL) {
                            stopRecordUi();
                            if (null != voiceRecorder) {
                                voiceRecorder.cancelRecording();
                            }
                            if (null != voiceListener) {
                                voiceListener.onCancel();
                            }
                        }
                    }
                    resetState();
                    break;
            }
            // Returning false lets the button's own touch handling run, which is what detects the
            // long click.
            return false;
        }
    };


    private boolean isOutsideButton(int x, int y) {
        // The horizontal check uses the exact button width. The vertical check allows 50 px of
        // slack: with height 100, y = -40 counts as inside and y = 160 as outside.
        return x < 0 || x > voiceButton.getWidth() || y < -50 || y > voiceButton.getHeight() + 50;
    }

    private void resetState() {
        // Clearing isRecording also stops the timer thread.
        hasAudioFocus = false;
        isRecording = false;
        voiceTime = 0;
        changeState(STATE_PREPARING);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }

    public String getVoiceSaveDir(){
        return voiceSaveDir;
    }

    public void setVoiceListener(VoiceListener listener){
        this.voiceListener = listener;
    }

    /**
     * After release, voiceRecorder is null, so configure has to run again before recording.
     */
    public void release() {
        if (voiceRecorder != null) {
            voiceRecorder.setListener(null);
            voiceRecorder.stopRecording();
            resetState();
            voiceRecorder = null;
        }
    }

    public boolean readPermissionFlag(String key) {
        // The flag lives in a private preferences file and defaults to false when the key is
        // absent.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE);
        if (null != sharedPreferences) {
            return sharedPreferences.getBoolean(key, false);
        }
        return false;
    }

    public void savePermissionFlag(String key, boolean value) {
        SharedPreferences.Editor editor = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE).edit();
        if (null != editor) {
            editor.putBoolean(key, value);
            // commit writes synchronously, so the flag is stored before the next read.
            editor.commit();
        }
    }


    /**
     * s is in seconds. For example, 45 gives "00:45", 125 gives "02:05", and 3725 gives hou 1,
     * minut 62 % 60 = 2, seco 5, so "01:02:05". A value of one day or more adds a day count in
     * front.
     */
    public String formatTime(long s){
        if (s < 60) {
            return twoDigits(00) + ":" + twoDigits(s);
        } else if (s < 3600) {
            long minut = s / 60;
            long seco = s % 60;
            return twoDigits(minut) + ":" + twoDigits(seco);
        } else if (s < (24 * 3600)) {
            long minut = s / 60;
            long hou = minut / 60;
            long seco = s % 60;
            minut = minut % 60;
            return twoDigits(hou) + ":" + twoDigits(minut) + ":" + twoDigits(seco);
        } else if (s >= (24 * 3600)) {
            long minut = s / 60;
            long hou = minut / 60;
            long da = hou / 24;
            long seco = s % 60;
            minut = minut % 60;
            hou = hou % 24;
            return twoDigits(da) + "天" + twoDigits(hou) + ":" + twoDigits(minut) + ":" + twoDigits(seco);
        }
        return "--";
    }

    public String twoDigits(long value) {
        // This pads a single digit to two, so 5 becomes "05". Values of 100 or more keep all their
        // digits.
        return String.valueOf(value).length() < 2 ? ("0" + value) : String.valueOf(value);
    }

}
