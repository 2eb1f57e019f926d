/*
 * Plays one sound at a time through a single lazily created MediaPlayer, shared by all callers
 * through a holder-based singleton, and reports events to one PlayListener. playInternal resets
 * and reconfigures the player, requests transient audio focus, sets the source from either the
 * assets or a path or URL, and calls prepare. Playback itself starts in onPrepared, which also
 * launches the progress-polling thread; completion and error reset the player. playState is a
 * priority gate: requests below the held value are ignored until completion, error, release or
 * resetState lowers it.
 */
package com.app.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.MLog;

public class AudioPlayManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    private AudioManager audioManager;
    private AudioPlayManager.PlayListener listener;
    private MediaPlayer mediaPlayer;
    // 1: idle, 3: priority playback; a request with a lower state than the current one is ignored
    private int playState = 1;
    /**
     * Both stop and the setup block in playInternal hold this monitor; playInternal calls stop
     * while already holding it, which works because Java monitors are reentrant.
     */
    private Object lock = new Object();
    /**
     * Source of the last configured request; playInternal compares against it so that asking for
     * the same source while it is playing acts as a stop toggle.
     */
    private String currentUrl = "";

    public void onCompletion(MediaPlayer mp) {
        try {
            mp.reset();
        } catch (Exception e) {
        }

        // A priority state of 3 survives completion, so after a priority sound ends, later
        // requests with state 1 stay blocked until release, resetState or an error.
        if (playState != 3) {
            playState = 1;
        }
        if (listener != null) {
            listener.onPlayComplete();
        }

    }

    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != null) {
            try {
                mp.reset();
            } catch (Exception ee) {
            }
        }
        // Unlike completion, an error always drops the state to 1, which also clears priority.
        playState = 1;
        if (listener != null) {
            listener.onPlayError("\u64ad\u653e\u51fa\u9519 what :" + what + "; extra:" + extra);
        }
        // Returning false means MediaPlayer treats the error as unhandled and then calls
        // onCompletion, so onPlayComplete follows onPlayError.
        return false;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
            if (progressRunnable != null) {
                new Thread(progressRunnable).start();
            }
            if (listener != null) {
                listener.onPlayStart();
            }
        } catch (Exception e2) {
        }
    }

    public interface PlayListener {
        void onPlayStart();

        void onPlayComplete();

        void onPlayError(String errText);

        void onPlayStop();

        void onPlayTime(long curTime);

        void onPlayDestroy();
    }

    private static class InstanceHolder {
        public static AudioPlayManager instance = new AudioPlayManager();
    }

    private AudioPlayManager() {
    }

    public static AudioPlayManager getInstance() {
        return AudioPlayManager.InstanceHolder.instance;
    }

    public void setListener(AudioPlayManager.PlayListener listener) {
        this.listener = listener;
    }

    private synchronized void initMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        // The AudioManager is fetched once and set to normal mode with the speakerphone on; with
        // no context it stays null, and playInternal then returns without playing.
        Context ctx = RuntimeData.getInstance().getContext();
        if (audioManager == null && ctx != null) {
            audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            try {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.reset();
                    if (listener != null) {
                        listener.onPlayStop();
                    }
                }
            } catch (Exception e) {
            }
        }

    }

    public void play(String assetUrl, boolean isLooping, int playState) {
        playInternal("asset://" + assetUrl, isLooping, playState);
    }

    public void play(String localPathOrUrl, boolean isLooping) {
        playInternal(localPathOrUrl, isLooping, 1);
    }

    private void playInternal(String localPathOrUrl, boolean isLooping, int playState) {
        if (TextUtils.isEmpty(localPathOrUrl)) {
            return;
        }
        // Example: with 3 held, a request with state 1 returns here, while a request with 3
        // proceeds; equal states pass, so one state-1 sound can replace another.
        if (playState < this.playState) {
            return;
        }
        this.playState = playState;

        this.initMediaPlayer();
        if (this.audioManager == null) {
            return;
        }
        try {
            synchronized (lock) {
                // Same source while it is playing means stop and return, so repeated calls toggle;
                // stop leaves playState as it is.
                if (TextUtils.equals(localPathOrUrl, currentUrl)) {
                    if (mediaPlayer.isPlaying()) {
                        this.stop();
                        return;
                    }
                }
                if (mediaPlayer.isPlaying()) {
                    this.stop();
                }
                // reset returns the player to idle so a new data source may be set, and the three
                // callbacks are attached again on every request.
                mediaPlayer.reset();
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnErrorListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setLooping(isLooping);
                currentUrl = localPathOrUrl;
                // Request audio focus for playback
                int result = this.audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                // Start playback
                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    MLog.d("AudioPlayManager", "\u7533\u8bf7\u83b7\u53d6\u7126\u70b9\u6210\u529f");
                    // A source is set only after focus is granted; when focus is refused, the
                    // listener is told and the player stays reset with no source.
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    if (localPathOrUrl.startsWith("asset://")) {
                        localPathOrUrl = localPathOrUrl.substring(8);
                        AssetManager assetManager = RuntimeData.getInstance().getContext().getAssets();
                        AssetFileDescriptor assetFileDescriptor = assetManager.openFd(localPathOrUrl);
                        try {
                            // The asset descriptor covers the packaged file, so the offset and
                            // length confine the player to this entry; it is closed once the
                            // source is set.
                            mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                        } finally {
                            assetFileDescriptor.close();
                        }
                    } else {
                        mediaPlayer.setDataSource(localPathOrUrl);
                    }
                    mediaPlayer.prepare();
                } else if (result == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                    if (listener != null) {
                        listener.onPlayError("\u6ca1\u6709\u6743\u9650");
                    }
                }
            }
        } catch (Exception e) {
            // Any setup failure, such as a missing asset or a bad path, releases the player, drops
            // the listener and resets the priority state.
            release();
        }

    }

    /**
     * The player is freed first, then focus is abandoned and onPlayDestroy is sent before the
     * listener is dropped; resetState runs even if a step throws.
     */
    public void release() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
            }
            if (listener != null) {
                listener.onPlayDestroy();
            }
            listener = null;
        } catch (Exception e) {
        }
        resetState();
    }

    public void resetState() {
        playState = 1;
    }

    /**
     * Uses the same gate as playInternal, so it can only raise or keep the state; resetState is
     * the way to lower it.
     */
    public void setPlayState(int playState) {
        if (playState < this.playState) {
            return;
        }
        this.playState = playState;
    }


    public boolean isPlaying() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.isPlaying();
            }
        } catch (Exception e) {
        }
        return false;
    }


    public boolean isPriorityPlaying() {
        return 3 == playState;
    }

    /**
     * Polls every 100 ms on its own thread and exits once the player is null or stopped or the
     * listener is gone; an interrupt is only printed and the loop goes on.
     */
    private Runnable progressRunnable = new Runnable() {
        public void run() {
            try {
                while (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    try {
                        if (listener != null) {
                            listener.onPlayTime(mediaPlayer.getCurrentPosition());
                            MLog.d("AudioPlayManager", "onPlayTime");
                            Thread.sleep(100);
                        } else {
                            break;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }

        }
    };
}
