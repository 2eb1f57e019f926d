// Stand-in for FloatWindow (com.yhao.floatwindow; not served on any registry): only what this app calls.
package com.yhao.floatwindow;

import android.view.View;

/** A shown floating window. */
public abstract class IFloatWindow {
    /** The extra view handed to the builder (e.g. a video surface shown inside the window). */
    public abstract View getExtraView();

    /** Whether the window is showing. */
    public abstract boolean isShowing();
}
