package com.app.views.guideview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Content of a guide step, inflated from layoutId into the guide overlay and placed against its
 * target by show.
 */
public abstract class GuideView {

    public interface OnDismissListener {
        void onDismiss();
    }

    /** The same callback under its other name. */
    public interface DismissListener extends OnDismissListener {
    }

    protected View view;
    protected int layoutId;
    protected int offset;

    public GuideView(int layoutId) {
        this(layoutId, 0);
    }

    public GuideView(int layoutId, int offset) {
        this.layoutId = layoutId;
        this.offset = offset;
    }

    /** Adds the content to container (a FrameLayout over the whole screen) next to target. */
    public abstract void show(GuideTarget target, ViewGroup container);
}
