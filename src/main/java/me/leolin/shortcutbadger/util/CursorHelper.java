/*
 * Closes a cursor only if it is non-null and still open, so callers may pass either.
 */
package me.leolin.shortcutbadger.util;

import android.database.Cursor;

public class CursorHelper {
    public static void closeQuietly(Cursor cursor) {
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
    }
}
