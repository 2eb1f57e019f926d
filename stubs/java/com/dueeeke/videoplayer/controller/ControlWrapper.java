// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer; not served on any registry): only what this app calls.
package com.dueeeke.videoplayer.controller;

import com.dueeeke.videoplayer.player.VideoView;

/** What a control component may do with the player. */
public class ControlWrapper {
    private final VideoView player;

    public ControlWrapper(VideoView player) {
        this.player = player;
    }

    public void pause() {
        player.pause();
    }

    /** Pauses a playing video, otherwise plays it. */
    public void togglePlay() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
        }
    }
}
