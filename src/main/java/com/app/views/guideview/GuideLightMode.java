package com.app.views.guideview;

/**
 * Whether the guide cuts a lit hole over its targets (LIGHT) or only dims the screen (NOLIGHT).
 */
public enum GuideLightMode {
    LIGHT, NOLIGHT
}
