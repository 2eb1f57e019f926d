// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer; not served on any registry): only what this app calls.
package com.opensource.svgaplayer;

/** The video entity under its scrambled name; the parser hands out these. */
public class xk7 extends SVGAVideoEntity {
    xk7() {
    }
}
