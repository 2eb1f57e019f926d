package com.app.xagora;

/**
 * Plain holder; audio starts enabled and unmuted, with profile 0.
 */
public class AudioOptions {

    public boolean enabled = true;
    public boolean muted;

    public int profile;
}
