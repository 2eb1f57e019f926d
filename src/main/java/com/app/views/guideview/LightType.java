package com.app.views.guideview;

/**
 * The older name of GuideLightMode, still taken by GuideBuilder.setLightType.
 */
public enum LightType {
    LIGHT, NOLIGHT;

    public GuideLightMode toMode() {
        return this == LIGHT ? GuideLightMode.LIGHT : GuideLightMode.NOLIGHT;
    }
}
