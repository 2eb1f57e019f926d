/*
 * Contract for a launcher-specific badge setter: set a count on a component and list the launcher
 * classes it serves.
 */
package me.leolin.shortcutbadger;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface Badger {
    void setBadgeCount(Context paramContext, ComponentName paramComponentName, int paramInt) throws  ShortcutBadgeException;

    List<String> getLauncherClassNames();
}
