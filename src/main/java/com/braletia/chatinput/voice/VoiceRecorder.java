/*
 * Keeps one process-wide recorder that writes microphone audio as AMR-NB files with random UUID
 * names into a directory. startRecording creates and starts a new MediaRecorder and reports either
 * the file path or the error to the listener. stopRecording stops and releases it, and
 * cancelRecording does the same and deletes the latest file. The recording flag tells
 * getAmplitudeLevel whether the recorder may be sampled.
 */
package com.braletia.chatinput.voice;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.util.UUID;

/**
 * 描述: 录音器
 */
public class VoiceRecorder {// 封装录音器

    private static VoiceRecorder instance;
    // 保存录音文件夹
    private String saveDir;

    // 录音器
    private MediaRecorder recorder;

    private String outputPath;// 生成的文件路径

    private RecordListener listener;
    // 是否在录音
    private boolean recording = false;

    /**
     * Double-checked creation; saveDir from later calls is ignored once the instance exists.
     */
    public static VoiceRecorder getInstance(String saveDir) {
        if (instance == null) {
            synchronized (VoiceRecorder.class) {
                if (instance == null) {
                    instance = new VoiceRecorder(saveDir);
                }
            }
        }
        return instance;
    }

    private VoiceRecorder(String inputSaveDir) {
        saveDir = inputSaveDir;
    }

    public interface RecordListener {
        /**
         * Called right after start() succeeds, with the path the recording is written to.
         */
        void onRecordStarted(String outputPath);// 录音已开始

        void onRecordError(String errorDetail);//录音时候发生错误
    }

    // 给录音器设置监听
    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void startRecording() {
        try {
            // Cleared first, so getAmplitudeLevel returns 1 during setup and after a failed start.
            recording = false;
            // 1.使用MediaRecorder录音
            // 录音的存放路径
            File parentFile = new File(saveDir);
            // 判断parentFile是否存在
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            recorder = new MediaRecorder(); // 1.实例化
            //每次生成一个新文件，全部放在saveDir这个文件夹里面。
            String name = UUID.randomUUID().toString() + ".amr";
            File file = new File(parentFile, name);
            outputPath = file.getAbsolutePath();
            recorder.setOutputFile(outputPath); // 2.告诉MediaRecorder输出的文件是哪一个
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC); // 3.声音来自话筒
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);// 4.设置输出格式
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 5.设置音频的编码
            recorder.prepare();// 6.准备录音
            recorder.start(); // 7.开始录音

            recording = true;
            if (listener != null) {
                listener.onRecordStarted(outputPath);
            }
        } catch (Exception e) {
            Log.i("voicedev", "录音异常:" + e.toString());
            // On failure the half-built recorder is released and nulled so stopRecording skips it;
            // outputPath still names the new file.
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            if (listener != null) {
                listener.onRecordError(e.getMessage());
            }
            e.printStackTrace();
        }
    }

    /**
     * 计算音量等级
     *
     * @return 区间（1~ FACTOR）
     */
    public int getAmplitudeLevel(int FACTOR) {
        // getMaxAmplitude returns the peak since the previous call, from 0 to 32767. With FACTOR
        // 7, 16384 gives 16384*7/32768 = 3 and returns 4, 32767 returns 7, and 0 or 1 returns 1. A
        // throw leaves ratio at 1.
        int ratio = 1;
        try {
            if (recording) {
                ratio = recorder.getMaxAmplitude();
                int db = 0;// 分贝
                if (ratio > 1)
                    // 按最大振幅 32768 折算到 [0, FACTOR)
                    db = ratio * FACTOR / 32768;
                return db + 1;
            }
        } catch (Exception e) {
            return ratio;
        }
        return ratio;
    }

    public void stopRecording() {
        if (null != recorder) {
            // 先移除监听，stop() 可能抛出异常
            recorder.setOnErrorListener(null);
            recorder.setOnInfoListener(null);
            recorder.setPreviewDisplay(null);
            try {
                // stop() throws a RuntimeException when no valid audio was captured, for example
                // right after start(); catching it lets release() below always run.
                recorder.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
        recording = false;
    }

    public void cancelRecording() {
        stopRecording();
        // Deletes only the most recent output path, which may name a file that a failed start
        // never created.
        if (outputPath != null) {
            File file = new File(outputPath);
            if (file.exists()) {
               file.delete();
            }
        }
    }
}
