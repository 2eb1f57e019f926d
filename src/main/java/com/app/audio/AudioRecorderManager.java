/*
 * Records microphone audio to AMR-NB files in a caller-chosen directory through one lazily created
 * MediaRecorder held by a singleton. start checks that a directory is set and asks
 * PermissionManager2 for the record-audio permission; only on a grant does startRecording run.
 * That step deletes the previous output, records to a new randomly named file and launches a timer
 * thread. The timer adds 100 ms per tick and reports the total; stop reports the path and the
 * counted duration, then zeroes the count. release frees the recorder and drops the listener, so
 * setListener must be called again afterwards.
 */
package com.app.audio;

import android.Manifest;
import android.media.MediaRecorder;
import android.util.Log;

import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager2;
import com.app.util.MLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AudioRecorderManager {
    /**
     * Request code passed to the permission manager for the microphone request.
     */
    private final int requestCode=10;

    private static class InstanceHolder {
        public static AudioRecorderManager instance = new AudioRecorderManager();
    }

    public static AudioRecorderManager getInstance() {
        return InstanceHolder.instance;
    }

    private RecordListener listener;

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    private String audioDir;
    private String outputPath;
    private MediaRecorder recorder;
    private volatile boolean recording = false;
    /**
     * Counted from timer ticks, not measured, so it is always a multiple of 100; e.g. 2.35 s of
     * recording reports 2300.
     */
    private long elapsedMillis = 0l;
    /**
     * Each start replaces this reference, so an older timer thread sees it is no longer current
     * and exits.
     */
    private volatile Thread timerThread;

    public void setAudioDir(String audioDir) {
        this.audioDir = audioDir;
    }

    private void initRecorder() {
        if (recorder==null){
            recorder = new MediaRecorder();
        }
    }


    public void stop() {
        try {
            if (recorder!=null) {
                // stop is called only while a recording is under way, so a stop with nothing
                // recording just resets the recorder and still reports.
                if (recording) {
                    recorder.stop();
                }
                // Clearing the flag also ends the timer loop.
                recording = false;
                recorder.reset();
                if (listener!=null){
                    listener.onRecordStop(outputPath,elapsedMillis);
                }
                MLog.e("AudioRecorderManager"," stop recorder time:"+elapsedMillis+ " file:"+outputPath);
                elapsedMillis = 0l;
            }
        } catch (Exception e) {
            // On failure the listener gets onRecordError instead of onRecordStop, and the flag and
            // counter are still cleared.
            recording = false;
            elapsedMillis = 0l;
            if (listener!=null){
                listener.onRecordError(e.getMessage());
            }
        }

    }


    public void start() {
        // Without a directory nothing starts and the listener hears nothing; the exception is only
        // printed.
        if (this.audioDir != null) {
            this.requestPermission();
        } else {
            try {
                throw new Exception("\u8bf7\u5148\u8bbe\u7f6e\u5f55\u97f3\u5b58\u653e\u76ee\u5f55 setAudioDir");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void startRecording() {
        initRecorder();
        try {
            // Only the latest file is kept, so a caller that needs an earlier recording must move
            // it before the next start.
            deleteOutputFile();
            File sampleDir = new File(audioDir);
            if (!sampleDir.exists()) {
                sampleDir.mkdirs();
            }
            recorder.reset();
            // A random UUID name keeps successive recordings in the same directory from colliding.
            String fileName=UUID.randomUUID().toString() + ".amr";
            File file=new File(sampleDir,fileName );
            outputPath = file.getAbsolutePath();
            recorder.setOutputFile(outputPath);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置MediaRecorder的音频源为麦克风
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            elapsedMillis = 0L;
            recorder.start();
            if (listener!=null){
                listener .onRecordStart(outputPath);
                // The listener gets the new path and an initial time of 0 before the timer starts.
                listener .onRecordTime(elapsedMillis);
            }
            MLog.e("AudioRecorderManager","start recorder time:"+elapsedMillis+ " file:"+outputPath);
            // The flag is set before the timer thread starts, because the loop exits at once if it
            // is false.
            this.recording=true;
            timerThread = new Thread(timerRunnable);
            timerThread.start();
        } catch (Exception e) {
            Log.i("jdoe", "\u5f55\u97f3\u5f02\u5e38:" + e.toString());
            if (this.listener!=null){
                this.listener.onRecordError(e.getMessage());
            }
            e.printStackTrace();
        }

    }

    private Runnable timerRunnable = new Runnable() {
        public void run() {
            while (recording && Thread.currentThread() == timerThread) {
                try {
                    Thread.sleep(100);
                    // Re-checked after the sleep so that a stop or a restart during the sleep adds
                    // no extra tick.
                    if (!recording || Thread.currentThread() != timerThread) {
                        break;
                    }
                    elapsedMillis += (100l);
                    if (listener != null) {
                        listener.onRecordTime(elapsedMillis);
                    }
                    MLog.e("AudioRecorderManager", "recorder time:" + elapsedMillis);
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * Callbacks are detached first, and release sits in finally so it runs even if stop throws;
     * nulling the field makes the next start create a new recorder.
     */
    public void release() {
        if (recorder != null) {
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            try {
                if (recording) {
                    recorder.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recording = false;
                elapsedMillis = 0l;
                recorder.release();
            }
            recorder = null;
        }
        listener = null;
    }

    private void deleteOutputFile() {
        if (this.outputPath == null) {
            return;
        }
        File file = new File(this.outputPath);
        if (file.exists()) {
            file.delete();
        }
    }

    public interface RecordListener {
        void onRecordTime(long time);
        void onRecordError(String errMess);
        void onRecordStop(String outputPath,long duration);
        void onPermissionResult(boolean grant);
        void onRecordStart(String outputPath);
    }


    /**
     * Recording starts only in the granted callback and runs before onPermissionResult(true), so
     * onRecordStart arrives first; both denial paths report false.
     */
    private void requestPermission() {
        List<PermissionItem> permissionItemList = new ArrayList<>();
        permissionItemList.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "\u9ea6\u514b\u98ce\u5f55\u97f3", true));
        PermissionManager2.getInstance().requestPermissions(requestCode, "", permissionItemList, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                startRecording();
                if (listener!=null){
                    listener.onPermissionResult(true);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> permissionItems) {
                if (listener!=null){
                    listener.onPermissionResult(false);
                }
            }

            @Override
            public void onForceDenied(int requestCode) {
                if (listener!=null){
                    listener.onPermissionResult(false);
                }
            }
        });
    }
}
