// Stand-in for FloatWindow (com.yhao.floatwindow; not served on any registry): only what this app calls.
package com.yhao.floatwindow;

/** Result of asking for the overlay permission. */
public interface cV10 {
    /** Granted. */
    void Yo0();

    /** Refused. */
    void tl1();
}
