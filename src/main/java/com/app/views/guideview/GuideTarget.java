package com.app.views.guideview;

import android.view.View;

/**
 * A view a guide points at, with its bounds in screen coordinates taken when the guide is built
 * and again when its overlay is laid out, and the guide content shown next to it.
 */
public class GuideTarget {

    public final View view;
    public final GuideView guideView;
    public int left;
    public int top;
    public int width;
    public int height;

    public GuideTarget(View view, GuideView guideView) {
        this.view = view;
        this.guideView = guideView;
    }

    /** Reads the view's current position and size on screen. */
    public void measure() {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        left = location[0];
        top = location[1];
        width = view.getWidth();
        height = view.getHeight();
    }
}
