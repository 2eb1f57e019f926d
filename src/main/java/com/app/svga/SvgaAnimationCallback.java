package com.app.svga;

import com.opensource.svgaplayer.xI2_2;

/**
 * Gives empty defaults for all callbacks so implementers override only those they need.
 */
public interface SvgaAnimationCallback extends xI2_2 {

    @Override
    default void xI2() { }

    @Override
    default void Yo0() { }

    @Override
    default void tl1() { }

    @Override
    default void Yo0(int i, double v) { }
}
