// Stand-in for FloatWindow (com.yhao.floatwindow; not served on any registry): only what this app calls.
package com.yhao.floatwindow;

import android.content.Context;

/** The window registry under its scrambled name. */
public class ub4 {
    /** Starts building a window. */
    public static FloatWindow.Builder Yo0(Context context) {
        return new FloatWindow.Builder(context);
    }

    /** The window with this tag, or null. */
    public static IFloatWindow Yo0(String tag) {
        return FloatWindow.get(tag);
    }

    /** Removes the window with this tag. */
    public static void tl1(String tag) {
        FloatWindow.destroy(tag);
    }
}
