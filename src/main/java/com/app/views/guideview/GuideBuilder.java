/*
 * Collects guide targets and options through chained setters. build() then measures each target
 * and creates a GuideViews overlay whose tap calls dismiss(). show() adds that overlay across the
 * activity's decor view and asks each target's GuideView to place its content in it. dismiss()
 * removes the overlay, drops it and notifies the listener. The overlay field is the shared state:
 * it is null before build and after dismiss, and isShowing() holds only while the overlay has a
 * parent.
 */
package com.app.views.guideview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.app.views.GuideViews;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and shows a guide overlay over an activity: a dimmed screen, optionally with lit holes
 * over the targets, and each target's guide content. A tap anywhere dismisses it.
 */
public class GuideBuilder {

    private final Activity activity;
    private final List<GuideTarget> targets = new ArrayList<>();
    private HighlightShape shape = HighlightShape.Rectangle;
    private GuideLightMode lightMode = GuideLightMode.LIGHT;
    private int padding;
    private GuideView.OnDismissListener listener;
    private GuideViews overlay;

    public GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public GuideBuilder addTarget(View view, GuideView guideView) {
        // A null view or null content is dropped silently, so every stored target has both.
        if (view != null && guideView != null) {
            targets.add(new GuideTarget(view, guideView));
        }
        return this;
    }

    public GuideBuilder setShape(HighlightShape shape) {
        this.shape = shape;
        return this;
    }

    /** Extra space in px around each lit hole. */
    public GuideBuilder setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public GuideBuilder setLightMode(GuideLightMode mode) {
        this.lightMode = mode;
        return this;
    }

    public GuideBuilder setLightType(LightType type) {
        return setLightMode(type.toMode());
    }

    public GuideBuilder setListener(GuideView.OnDismissListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder setOnDismissListener(GuideView.OnDismissListener listener) {
        return setListener(listener);
    }

    public GuideBuilder setDismissListener(GuideView.DismissListener listener) {
        return setListener(listener);
    }

    /** Measures the targets and makes the overlay; show() adds it to the window. */
    public GuideBuilder build() {
        for (GuideTarget target : targets) {
            target.measure();
        }
        // Only LIGHT cuts lit holes; NOLIGHT gives a plain dimmed overlay.
        overlay = new GuideViews(activity, targets, shape, lightMode == GuideLightMode.LIGHT, padding);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return this;
    }

    public void show() {
        // A second show while the overlay is attached does nothing, so the guide contents are not
        // added twice.
        if (activity == null || activity.isFinishing() || isShowing()) {
            return;
        }
        // After dismiss the overlay is null, so a later show builds a fresh one and re-measures
        // the targets.
        if (overlay == null) {
            build();
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // Detaching first keeps addView from failing on a view that already has a parent.
        GuideViews.removeFromParent(overlay);
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (GuideTarget target : targets) {
            target.guideView.show(target, overlay);
        }
    }

    public boolean isShowing() {
        return overlay != null && overlay.getParent() != null;
    }

    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        GuideViews.removeFromParent(overlay);
        // Dropping the reference makes a second dismiss return early, so the listener fires once
        // per show.
        overlay = null;
        if (listener != null) {
            listener.onDismiss();
        }
    }
}
