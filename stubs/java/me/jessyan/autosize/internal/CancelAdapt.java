// Stand-in for AndroidAutoSize (me.jessyan.autosize; not served on any registry): only what this app calls.
package me.jessyan.autosize.internal;

/** Marks a screen that is left out of the density adaptation. */
public interface CancelAdapt {
}
