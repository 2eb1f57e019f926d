// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer; not served on any registry): only what this app calls.
package com.opensource.svgaplayer;

/** Playback callback (scrambled name of the player's callback). */
public interface xI2_2 {
    /** Playback paused. */
    void Yo0();

    /** Playback finished all its loops. */
    void tl1();

    /** A loop ended and the next one starts. */
    void xI2();

    /** A frame was shown; percentage is frame / frame count. */
    void Yo0(int frame, double percentage);
}
