/*
 * Records a voice clip, lets the user play it back, and hands the file path and duration to an
 * AudioEventListener for sending. One record button steps through states: idle starts recording
 * once transient audio focus is granted, recording stops it, and a finished clip is played with
 * AudioPlayer. AudioFacade reports back through the RecordListener methods; a granted permission
 * posts message 100004, which sets the recording flag and starts a timer thread that adds 100 ms
 * per tick and posts UI updates to the handler. recording and recordingTime are shared by that
 * thread and the UI thread, guarded by volatile and locks on the view.
 */
package com.bravatro.kiwi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenRelativeLayout;
import com.app.audio.AudioFacade;
import com.app.audio.AudioRecorderManager;
import com.app.audio2.AudioEventListener;
import com.app.audio2.AudioPlayer;
import com.app.svga.SVGAImageView;
import com.app.util.FileUtil;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.bravatro.kiwi.R;
import com.bravatro.kiwi.util.TimeUtil;

public class VoiceRecordView extends LinearLayout implements AudioRecorderManager.RecordListener {

    private final int initCode = 100009;
    /**
     * A clip at or below this length is discarded on stop; with 5000, a clip of exactly 5000 ms is
     * still thrown away and onTime receives 5.
     */
    public  int minAudioTime  = 5000;//最短录制时间，单位毫秒
    /**
     * The timer posts a stop once recordingTime reaches this; at 100 ms per tick, 180000 takes
     * 1800 ticks.
     */
    public  int maxAudioTime  = 180000;//最长录制时间，单位毫秒

    private AudioManager audioManager;
    /**
     * Record-button states used by setState; any other value, such as the -1 used during playback,
     * shows the pause icon.
     */
    private static final int kWillLoad = 100001;
    private static final int kLoading  = 100002;
    private static final int kFinish   = 100010;

    private String          voiceSaveDir;//语音文件保存路径
    private SVGAImageView   voiceAnimView;//语音动画
    private TextView        timeText;//语音时长文本
    private TextView        tipText;//开始录音 提示
    private ImageView      recordButton;
    private CircularProgressBar progressBar;
    private TextView            resetButton;
    private TextView            sendButton;
    private AudioEventListener  voiceListener;
    private AnsenRelativeLayout svgaContainer;
    private TextView            timeTipView;
    private int state = kWillLoad;
    private boolean focusGranted  = false;
    private volatile boolean recording     = false;//是否开始录音
    private boolean recordFinished         = false;//录音是否完成
    private boolean showTip                = true;
    private boolean timeTipVisible         = false;
    private volatile long    recordingTime          = 0L;//录音时间,毫秒
    private String  recordingFilePath = "";
    private AudioPlayer player;

    public VoiceRecordView(Context context) {
        this(context, null);
    }

    public VoiceRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, FileUtil.getCachePath());
    }

    private void initViews(Context context, String dir) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_voice_button, this, true);
        voiceAnimView = view.findViewById(R.id.svga_voice_one);
        timeText = view.findViewById(R.id.tv_voice_time);
        tipText = view.findViewById(R.id.tv_start_record);
        sendButton = view.findViewById(R.id.tv_send);
        resetButton = view.findViewById(R.id.tv_reset);
        recordButton = view.findViewById(R.id.iv_record);
        progressBar = view.findViewById(R.id.progressbar);
        svgaContainer = view.findViewById(R.id.arl_svga_container);
        timeTipView = view.findViewById(R.id.tv_voice_time_tip);
        this.voiceSaveDir = dir;
        audioManager = (AudioManager) this.getContext().getSystemService(Context.AUDIO_SERVICE);
        recordButton.setOnClickListener(buttonClickListener);
        resetButton.setOnClickListener(buttonClickListener);
        sendButton.setOnClickListener(buttonClickListener);

        progressBar.setProgress(0);
        progressBar.setProgressBarWidth(3);
        progressBar.setBackgroundColor(Color.TRANSPARENT);
        progressBar.setProgressBarColor(Color.parseColor("#FF3360"));
    }


    OnClickListener buttonClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.tv_reset) {//取消
                reset();
            } else if(v.getId() == R.id.tv_send){//发送
                // Send only reports path and duration; the view itself stays in the finished
                // state.
                if (voiceListener != null) {
                    voiceListener.onProgress(recordingFilePath, recordingTime);
                }

            } else if (v.getId() == R.id.iv_record) {

                if(!recording && !recordFinished) {
                    // Recording starts only when a listener is set and reports itself active;
                    // otherwise the tap does nothing.
                    if (voiceListener != null && voiceListener.isActive()) {
                        startRecording();//开始录音
                        showRecordAnimation();
                    }
                } else {
                    if (recording) {
                        stopRecording();//结束录音
                        stopRecordAnimation();
                    } else {
                        setState(-1);
                        if (player == null) {
                            player = new AudioPlayer(playerCallback);
                        }
                        // If a clip is already playing, onComplete resets the progress and buttons
                        // before play starts again.
                        if (player.isPlaying() && playerCallback != null) {
                            playerCallback.onComplete();
                        }
                        player.play(getContext(), recordingFilePath, null, true);
                    }
                }
            }
        }
    };

    public void reset() {
        setButtonsVisible(false);
        resetState();
        if (voiceListener != null) {
            voiceListener.onComplete();
        }
        if (tipText != null) tipText.setVisibility(VISIBLE);
    }

    public void setBottomTipText(String text) {
        if (tipText != null) tipText.setText(text);
    }

    public void setBottomTipTextColor(int color) {
        if (tipText != null) tipText.setTextColor(color);
    }

    public void setBottomTipTextSize(int size) {
        if (tipText != null) tipText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * show decides whether tipText appears once recording starts in message 100004; timeTipVisible
     * lets setButtonsVisibility toggle the time tip.
     */
    public void setBottomTipStyle(boolean show, boolean bold, boolean timeTipVisible) {
        showTip = show;
        this.timeTipVisible = timeTipVisible;
        if (tipText != null) tipText.setTypeface(Typeface.SANS_SERIF, (bold ? Typeface.BOLD : Typeface.NORMAL));
        if (showTip) {
            if (timeTipView != null) timeTipView.setVisibility(VISIBLE);
        }
    }

    private void showRecordAnimation() {
        if (svgaContainer == null || voiceAnimView == null) return;
        timeTipView.setVisibility(GONE);
        svgaContainer.setVisibility(VISIBLE);
        voiceAnimView.loadWithDelays("svga_voice_record.svga", 0, -1);
    }

    private void stopRecordAnimation() {
        if (voiceAnimView != null) voiceAnimView.clear();
    }

    public String getRecordingFilePath() {
        return recordingFilePath;
    }

    public long getRecordingTime() {
        return recordingTime;
    }

    public int getShortTime() {
        return minAudioTime;
    }

    /**
     * both controls send and reset, container controls the animation area, which becomes INVISIBLE
     * rather than GONE so its space is kept; playback passes (false, true) to hide the buttons
     * while animating.
     */
    private void setButtonsVisibility(boolean both, boolean container) {
        if  (sendButton == null || resetButton == null || svgaContainer == null) return;
        if (timeTipVisible) timeTipView.setVisibility((container ? GONE : VISIBLE));
        svgaContainer.setVisibility((container ? VISIBLE : INVISIBLE));
        sendButton.setVisibility((both ? View.VISIBLE : View.GONE));
        resetButton.setVisibility((both ? View.VISIBLE : View.GONE));
    }

    private void setButtonsVisible(boolean visible) {
        setButtonsVisibility(visible, visible);
    }

    private void startRecording() {
        this.recordingTime = 0L;
        // Transient focus on the music stream is requested first; recording begins only if it is
        // granted, and a failed request reaches the listener as an error.
        final int result = audioManager.requestAudioFocus(null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusGranted = true;
            AudioFacade.getInstance().startRecording(voiceSaveDir, this);
        } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
            Log.i("vrec", "111 录音出错");
            if (voiceListener != null) voiceListener.onError("AUDIO_FOCUS_REQUEST_FAILED");
        }
    }

    public void setMaxAudioTime(int maxTime) {
        this.maxAudioTime = maxTime;
    }

    public void setMinAudioTime(int minTime) {
        this.minAudioTime = minTime;
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Starts recording directly, schedules message 100006 one second later and resets
                // the UI state.
                case initCode:
                    AudioFacade.getInstance().startRecording(voiceSaveDir, VoiceRecordView.this);
                    handler.sendEmptyMessageDelayed(100006, 1000);
                    resetState();
                    break;

                // Sent when permission is granted: marks recording, shows tipText only if showTip,
                // stores the permission flag and starts the timer on a new thread that loops while
                // recording is true.
                case 100004:
                    Log.i("vrec", "准备录音");
                    recording = true;
                    recordFinished = false;
                    tipText.setVisibility((showTip ? VISIBLE : GONE));
                    saveFlag("record_Request_Permission", true);
                    new Thread(timerRunnable).start();
                    break;

                case 100008:
                    // Shows whole seconds: 65400 ms becomes 65 before formatting.
                    timeText.setText(TimeUtil.formatDuration(recordingTime / 1000));
                    break;

                // Stops the recorder and the animation, then runs stopRecording's length check; it
                // is posted at the max time and whenever setState enters kFinish.
                case 100011:
                    AudioFacade.getInstance().stopRecording();
                    stopRecordAnimation();
                    stopRecording();
                    break;
            }
        }
    };


    private void setState(int state) {
        // Only a change of state updates the icon; entering kFinish also posts 100011, whose
        // nested stopRecording finds the state already kFinish and does not post again.
        if (this.state != state) {
            this.state = state;
            if (state == kWillLoad) {
                recordButton.setImageResource(R.mipmap.icon_voice_start);
            } else if (state == kLoading) {
                recordButton.setImageResource(R.mipmap.icon_voice_stop);
            } else if (state == kFinish) {
                handler.sendEmptyMessage(100011);
                recordButton.setImageResource(R.mipmap.icon_voice_play);
            } else {
                recordButton.setImageResource(R.mipmap.icon_voice_pause);
            }

        }
    }


    private void resetState() {
        focusGranted = false;
        // Cleared under the view's lock so the timer cannot add 100 ms after recordingTime is
        // zeroed; with recording false the timer loop ends after its current sleep.
        synchronized (this) {
            recording = false;
            recordFinished = false;
            recordingTime = 0L;
        }
        setState(kWillLoad);
        timeText.setText("00:00");
        progressBar.setProgress(0);
        stopRecordAnimation();
        if (player != null) player.release();
        if (audioManager != null) audioManager.abandonAudioFocus(null);

    }

    /**
     * Tears down player, focus and recorder and drops both listeners; audioManager becomes null,
     * so startRecording must not run afterwards.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
            audioManager = null;
        }
        AudioFacade.getInstance().stopRecording();
        AudioFacade.getInstance().releaseRecorder();
        playerCallback = null;
        voiceListener = null;
        if (voiceAnimView != null) voiceAnimView.stopAnimation(true);
    }

    public void stopRecording() {
        AudioFacade.getInstance().stopRecording();
        // A clip of minAudioTime or less is dropped: state is reset and the listener gets the
        // minimum in seconds, 5 for 5000.
        if (recordingTime <= minAudioTime) {
            setButtonsVisible(false);
            resetState();
            tipText.setVisibility(VISIBLE);
            if (voiceListener != null) voiceListener.onTime(minAudioTime / 1000);
        } else {
            recording = false;
            recordFinished = true;
            // recording was just cleared, so running the timer here returns at once without
            // sleeping.
            timerRunnable.run();

            setState(kFinish);
            if (audioManager != null) audioManager.abandonAudioFocus(null);
            setButtonsVisible(true);
        }
    }




    public boolean isRecording() {
        return recording;
    }

    public boolean isRecordFinished() {
        return recordFinished;
    }


    public String getVoiceSaveDir() {
        return voiceSaveDir;
    }

    public void setVoiceListener(AudioEventListener listener) {
        this.voiceListener = listener;
    }


    /**
     * 录音播放监听
     */

    AudioPlayer.PlayerCallback playerCallback = new AudioPlayer.PlayerCallback() {
        @Override
        public void onStart() {
            showRecordAnimation();
            setButtonsVisibility(false, true);
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onTime(final int time) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (progressBar != null) {
                        // With a max of 1, progress is time over recordingTime: 3000 of 6000 gives
                        // 0.5; post moves the update onto the UI thread.
                        progressBar.setProgressMax(1f);
                        progressBar.setProgress((float) time / (float) recordingTime);
                    }
                }
            });

        }

        @Override
        public void onComplete() {
            // Entering kFinish here also posts 100011, which runs stopRecording again and re-shows
            // the send and reset buttons.
            stopRecordAnimation();
            progressBar.setProgress(0);
            setState(kFinish);
            setButtonsVisible(true);
        }

        @Override
        public void onStop() {
            stopRecordAnimation();
            setState(kFinish);
        }
    };


    /**
     * 录音计时器
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Each pass sleeps 100 ms, checks the limit before adding and posts 100008 to refresh
            // the label; once the limit is reached it posts 100011 every tick until stopRecording
            // clears recording.
            while (recording) {
                try {
                    Thread.sleep(100);
                    if (recordingTime >= maxAudioTime) {
                        handler.sendEmptyMessage(100011);
                    } else {
                        handler.sendEmptyMessage(100005);
                        handler.sendEmptyMessage(100008);
                    }
                    synchronized (VoiceRecordView.this) {
                        // Rechecking recording under the lock keeps a reset made during the sleep
                        // from being undone.
                        if (recording) recordingTime += 100;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 设置按钮保存录音权限
     */
    public void saveFlag(String key, boolean value) {
        // commit writes synchronously, here on the handler's thread.
        SharedPreferences.Editor sp = getContext().getSharedPreferences("VoiceButton", Context.MODE_PRIVATE).edit();
        if (sp != null) {
            sp.putBoolean(key, value);
            sp.commit();
        }
    }


    @Override
    public void onRecordStart(String currentFilePath) {
        Log.i("vrec", "开始录音 " + currentFilePath);
        if (voiceListener != null) voiceListener.onStart();
        // The path from AudioFacade is kept for send and playback; kLoading switches to the stop
        // icon.
        recordingFilePath = currentFilePath;
        setState(kLoading);
    }

    @Override
    public void onRecordTime(long time) {


    }

    @Override
    public void onRecordStop(String currentFilePath, long time) {
        Log.i("vrec", "VoiceButton prepareFinish 录音准备完成:" + currentFilePath);
        // Replaces the path with the one reported when recording stopped.
        recordingFilePath = currentFilePath;
    }

    @Override
    public void onRecordError(String error) {
        if (voiceListener != null) voiceListener.onError(error);
    }


    @Override
    public void onPermissionResult(boolean granted) {
        // Only a granted result posts 100004; a denial leaves the view idle with no callback.
        if (granted) {
            handler.sendEmptyMessage(100004);
        }
    }


}
