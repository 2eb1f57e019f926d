// Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer; not served on any registry): only what this app calls.
package com.opensource.svgaplayer.utils.log;

/** The player's logger: one shared instance with a switch. */
public class SVGALogger {
    public static final SVGALogger INSTANCE = new SVGALogger();

    private volatile boolean enabled;

    /** Turns the player's logging on or off. */
    public void setLogEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
