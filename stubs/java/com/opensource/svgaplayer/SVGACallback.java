// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer; not served on any registry): only what this app calls.
package com.opensource.svgaplayer;

/** Playback callback; every method is empty unless overridden. */
public interface SVGACallback {
    /** Playback paused. */
    default void onPause() {
    }

    /** Playback finished all its loops. */
    default void onFinished() {
    }

    /** A loop ended and the next one starts. */
    default void onRepeat() {
    }

    /** A frame was shown; percentage is frame / frame count. */
    default void onStep(int frame, double percentage) {
    }
}
