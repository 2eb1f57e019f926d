package com.app.audio.player;

import com.app.model.RuntimeData;
import com.app.util.SoundManager;

/**
 * Plays short prompt sounds from the assets through SoundManager, with the application context.
 */
public class AudioPlayer {

    private static final AudioPlayer INSTANCE = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /** Plays assets/name; level orders it against other sounds as in SoundManager. */
    public void playAudio(String name, boolean loop, int level) {
        SoundManager.getInstance().playAssetsAudio(RuntimeData.getInstance().getContext(), name, loop, level);
    }
}
