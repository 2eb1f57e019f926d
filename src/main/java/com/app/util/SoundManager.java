package com.app.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

/**
 * Plays one short sound from the assets at a time. Each sound has a level: a sound does not cut
 * in on a playing one of a higher level. Levels 3 and up are call sounds (3 ringing, 4 hang-up).
 */
public class SoundManager {

    public static final int CALL_LEVEL = 3;

    private static final SoundManager INSTANCE = new SoundManager();

    private MediaPlayer player;
    private int level;

    public static SoundManager getInstance() {
        return INSTANCE;
    }

    /** Plays assets/path; a non-looping sound resets the level when it ends. */
    public synchronized void playAssetsAudio(Context context, String path, boolean loop, int level) {
        if (player != null && player.isPlaying() && level < this.level) {
            return;
        }
        stopPlay();
        this.level = level;
        MediaPlayer mp = null;
        try {
            mp = new MediaPlayer();
            AssetFileDescriptor fd = context.getAssets().openFd(path);
            try {
                mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            } finally {
                fd.close();
            }
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
            mp.setLooping(loop);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer p) {
                    synchronized (SoundManager.this) {
                        if (player == p) {
                            releasePlayer();
                            SoundManager.this.level = 0;
                        }
                    }
                }
            });
            mp.prepare();
            mp.start();
            player = mp;
        } catch (Exception e) {
            MLog.e("SoundManager", "play " + path + " failed: " + e);
            if (mp != null) {
                mp.release();
            }
            this.level = 0;
        }
    }

    /** Stops the current sound; the level stays until resetLevel. */
    public synchronized void stopPlay() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignore) {
            }
            player.release();
            player = null;
        }
    }

    public synchronized void resetLevel() {
        level = 0;
    }

    /** True while the last sound started was a call sound and has not been reset. */
    public synchronized boolean isCallLevel() {
        return level >= CALL_LEVEL;
    }
}
