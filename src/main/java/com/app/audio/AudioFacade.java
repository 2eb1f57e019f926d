/*
 * Gives callers one entry point to the app's playback and recording singletons by forwarding each
 * call to AudioPlayManager or AudioRecorderManager. Playback requests are queued on the IO
 * executor from ThreadPoolManager and return before any media work starts. Stop, release, the
 * playing check and all recording calls run on the caller's thread.
 */
package com.app.audio;

import com.app.concurrent.ThreadPoolManager;

/**
 * Android音频相关操作入口
 * 
 */
public class AudioFacade {
    protected static class InstanceHolder {
        public static AudioFacade instance = new AudioFacade();
    }

    public static AudioFacade getInstance() {
        return InstanceHolder.instance;
    }

    private AudioFacade() {

    }

    public AudioPlayManager getAudioPlayManager() {
        return AudioPlayManager.getInstance();
    }

    public void playAudio(final String localPath, final boolean isLooping, final int playState) {
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AudioPlayManager.getInstance().play(localPath, isLooping, playState);

            }
        });
    }

    /**
     * 声音播放
     * @param localPath
     * @param listener
     */
    public void playAudioWithListener(final String localPath, final AudioPlayManager.PlayListener listener) {
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Hands off to playAudioLooping with looping off, which queues its own task, so
                // playback begins two executor hops after this call.
                AudioFacade.this.playAudioLooping(localPath, false,listener);
            }
        });
    }

    /**
     * 提供回调给界面操作
     * @param localPath
     * @param isLooping
     * @param listener
     */
    public void playAudioLooping(final String localPath, final boolean isLooping, final AudioPlayManager.PlayListener listener) {
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The listener is set before play so this request's start, error and completion
                // callbacks reach it; it replaces any earlier listener on the shared manager.
                AudioPlayManager.getInstance().setListener(listener);
                AudioPlayManager.getInstance().play(localPath, isLooping);

            }
        });
    }

    public void stopAudio() {
        AudioPlayManager.getInstance().stop();
    }

    public void releaseAudio() {
        AudioPlayManager.getInstance().release();
    }

    /**
     * 是否在播放音频
     * @return
     */
    public boolean isAudioPlaying() {
        return AudioPlayManager.getInstance().isPlaying();
    }


    /**
     * Order matters here: start needs the directory already set, and the listener must be in place
     * to receive the permission result and the recording callbacks.
     */
    public void startRecording(String audioDir, AudioRecorderManager.RecordListener listener) {
                AudioRecorderManager.getInstance().setAudioDir(audioDir);
                AudioRecorderManager.getInstance().setListener(listener);
                AudioRecorderManager.getInstance().start();
    }

    public void stopRecording(){
        AudioRecorderManager.getInstance().stop();
    }

    public void releaseRecorder(){
        AudioRecorderManager.getInstance().release();
    }
}
