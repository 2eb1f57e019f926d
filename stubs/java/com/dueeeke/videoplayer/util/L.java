// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer; not served on any registry): only what this app calls.
package com.dueeeke.videoplayer.util;

import android.util.Log;

/** The player's log. */
public class L {
    public static void e(String message) {
        Log.e("DKPlayer", message);
    }
}
