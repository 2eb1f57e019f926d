// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer; not served on any registry): only what this app calls.
package com.opensource.svgaplayer;

/** The dynamic entity under its scrambled name. */
public class CP5 extends SVGADynamicEntity {
}
