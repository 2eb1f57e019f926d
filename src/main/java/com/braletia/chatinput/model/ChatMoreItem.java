/*
 * Holds one ChatMoreAdapter entry: a title reported on tap, plus icon and text resource ids, where
 * zero means nothing is set.
 */
package com.braletia.chatinput.model;

public class ChatMoreItem {
    private String title;
    private int iconRes;
    private int textRes;

    /**
     * Leaves the title null and both resource ids zero.
     */
    public ChatMoreItem() {
    }

    public ChatMoreItem(String title, int iconRes, int textRes) {
        this.title = title;
        this.iconRes = iconRes;
        this.textRes = textRes;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextRes() {
        return textRes;
    }
}
