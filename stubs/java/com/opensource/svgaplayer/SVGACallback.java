// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer; not served on any registry): only what this app calls.
package com.opensource.svgaplayer;

/**
 * The playback callback under its plain method names. The app implements it either with these
 * names or with the scrambled ones of xI2_2; the player calls the scrambled ones, which pass on to
 * these unless overridden.
 */
public interface SVGACallback extends xI2_2 {
    default void onPause() {
    }

    default void onFinished() {
    }

    default void onRepeat() {
    }

    default void onStep(int frame, double percentage) {
    }

    @Override
    default void Yo0() {
        onPause();
    }

    @Override
    default void tl1() {
        onFinished();
    }

    @Override
    default void xI2() {
        onRepeat();
    }

    @Override
    default void Yo0(int frame, double percentage) {
        onStep(frame, percentage);
    }
}
