// Stand-in for FloatWindow (com.yhao.floatwindow; not served on any registry): only what this app calls.
package com.yhao.floatwindow;

/** Result of asking for the overlay permission. */
public interface PermissionListener {
    /** Granted. */
    void onSuccess();

    /** Refused. */
    void onFail();
}
