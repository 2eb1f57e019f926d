// Stand-in for AndroidAutoSize (me.jessyan.autosize; not served on any registry): only what this app calls.
package me.jessyan.autosize.internal;

/** A screen that sets its own design size for the density adaptation. */
public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
