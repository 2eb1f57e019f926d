// Stand-in for IndicatorSeekBar (com.warkiz.widget; not served on any registry): only what this app calls.
package com.warkiz.widget;

/** What a seek change reports. */
public class SeekParams {
    public int progress;
    public boolean fromUser;
}
