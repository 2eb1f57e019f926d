package com.app.views.guideview;

/**
 * Shape of the lit hole over a guide target.
 */
public enum HighlightShape {
    Rectangle, Circle, Oval
}
