/*
 * Drives a VoiceRecorder from touch events. Down starts recording and shows the tip dialog. Move
 * switches the dialog between its recording and cancel states as the finger leaves or re-enters a
 * band around the button. Up or cancel ends the take through finish. The recorder calls back with
 * onRecordStarted, which gives the path that finish reports, and with onError. init must run and a
 * VoiceListener must be set before touches are handled; until then the button acts as a plain text
 * view.
 */
package com.braletia.chatinputau.voice;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Hold-to-talk button of the au chat input: pressing starts recording, sliding out of the button
 * and releasing cancels, releasing inside reports the file with its length in seconds.
 */
public class VoiceButton extends AppCompatTextView implements VoiceRecorder.RecordListener {

    /**
     * A take shorter than this many milliseconds is discarded and reported as too short.
     */
    private static final long MIN_DURATION = 1000;
    private VoiceRecorder recorder;
    private VoiceTipDialog tipDialog;
    private VoiceListener voiceListener;
    private long startTime;
    private boolean recording;
    private boolean outside;
    private String path;

    public VoiceButton(Context context) {
        super(context);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Activity activity, String directory) {
        recorder = VoiceRecorder.getInstance(directory);
        tipDialog = new VoiceTipDialog(activity, 1);
    }

    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recorder == null || voiceListener == null) return super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A refused down is still consumed. The move and up events that follow arrive here
                // but do nothing, because recording stays false.
                if (!voiceListener.canStartRecord()) return true;
                voiceListener.onRecordPrepare();
                recorder.setListener(this);
                // The path is cleared so that a file from an earlier take is not reported if the
                // recorder never calls onRecordStarted for this one.
                path = null;
                recorder.start();
                recording = true;
                outside = false;
                startTime = System.currentTimeMillis();
                tipDialog.show();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!recording) return true;
                // Out means more than 50 px above the top or below the bottom edge; sideways
                // movement is not checked. The dialog and listener are told only when this state
                // changes.
                boolean out = event.getY() < -50 || event.getY() > getHeight() + 50;
                if (out != outside) {
                    outside = out;
                    if (out) {
                        tipDialog.showCancelState();
                        voiceListener.onMoveOut();
                    } else {
                        tipDialog.showRecording();
                        voiceListener.onMoveIn();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A system ACTION_CANCEL counts as a cancel, the same as lifting the finger
                // outside.
                if (recording) finish(event.getAction() == MotionEvent.ACTION_CANCEL || outside);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void finish(boolean cancel) {
        recording = false;
        tipDialog.dismiss();
        long duration = System.currentTimeMillis() - startTime;
        if (cancel) {
            recorder.discard();
            voiceListener.onCancel();
        } else if (duration < MIN_DURATION) {
            recorder.discard();
            voiceListener.onTooShort();
        } else {
            recorder.stop();
            // The length in seconds is truncated: 2,900 ms is reported as 2. Nothing is reported
            // while the path is still null.
            if (path != null) voiceListener.onRecordFinish(path, duration / 1000);
        }
    }

    @Override
    public void onError(String error) {
        // With recording cleared, the move and up events that follow do nothing.
        recording = false;
        if (voiceListener != null) voiceListener.onError(error);
    }

    /**
     * The recorder calls this once it has started writing the file.
     */
    @Override
    public void onRecordStarted(String voiceFilePath) {
        path = voiceFilePath;
        if (voiceListener != null) voiceListener.onRecordStarted(voiceFilePath);
    }
}
