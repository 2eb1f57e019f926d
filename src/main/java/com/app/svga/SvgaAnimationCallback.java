/*
 * Gives the library's SVGACallback empty default methods, so implementers override only the events
 * they need.
 */
package com.app.svga;

import com.opensource.svgaplayer.SVGACallback;

public interface SvgaAnimationCallback extends SVGACallback {

    @Override
    default void onRepeat() { }

    @Override
    default void onPause() { }

    @Override
    default void onFinished() { }

    @Override
    default void onStep(int i, double v) { }
}
