// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer; not served on any registry): only what this app calls.
package com.opensource.svgaplayer;

/** The drawable under its scrambled name. */
public class ub4 extends SVGADrawable {
    public ub4(SVGAVideoEntity videoItem) {
        super(videoItem);
    }

    public ub4(SVGAVideoEntity videoItem, SVGADynamicEntity dynamicItem) {
        super(videoItem, dynamicItem);
    }
}
