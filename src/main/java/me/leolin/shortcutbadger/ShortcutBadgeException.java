/*
 * Checked exception that badge setters declare and the broadcast helper throws when an update
 * cannot be delivered.
 */
package me.leolin.shortcutbadger;

public class ShortcutBadgeException extends Exception {
    public ShortcutBadgeException(String message) {
        super(message);
    }

    public ShortcutBadgeException(String message, Exception e) {
        super(message, e);
    }
}
