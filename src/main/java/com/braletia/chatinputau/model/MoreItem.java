package com.braletia.chatinputau.model;

/**
 * One entry of the au chat input's "more" panel: the key reported on a tap, its icon and text.
 */
public class MoreItem {
    private final String key;
    private final int iconRes;
    private final int textRes;

    public MoreItem(String key, int iconRes, int textRes) {
        this.key = key;
        this.iconRes = iconRes;
        this.textRes = textRes;
    }

    public String getKey() {
        return key;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTextRes() {
        return textRes;
    }
}
