// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer; not served on any registry): only what this app calls.
package com.opensource.svgaplayer.bx3.Yo0;

/** The player's logger (scrambled name): one shared instance with a switch. */
public class bx3 {
    public static final bx3 Yo0 = new bx3();

    private volatile boolean enabled;

    /** Turns the player's logging on or off. */
    public void Yo0(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
