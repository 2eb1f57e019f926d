// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer; not served on any registry): only what this app calls.
package com.dueeeke.videoplayer.player;

import java.util.HashMap;
import java.util.Map;

/** Keeps players by tag and the rule whether to play over a mobile network. */
public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private final Map<String, VideoView> videoViews = new HashMap<>();
    private boolean playOnMobileNetwork;

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        this.playOnMobileNetwork = playOnMobileNetwork;
    }

    public boolean playOnMobileNetwork() {
        return playOnMobileNetwork;
    }

    /** Registers a player under a tag; the player it replaces is released. */
    public void add(VideoView videoView, String tag) {
        VideoView old = videoViews.put(tag, videoView);
        if (old != null && old != videoView) {
            old.release();
        }
    }
}
