package com.app.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops repeated clicks: a click on the same view within MIN_CLICK_INTERVAL ms
 * of the last one handled by this listener is ignored, unless built with filterRepeat false.
 * Subclasses handle clicks in onNormalClick.
 */
public abstract class OnNormalClickListener implements View.OnClickListener {

    public static final long MIN_CLICK_INTERVAL = 500;

    private final boolean filterRepeat;
    private long lastClickTime;
    private View lastView;

    public OnNormalClickListener() {
        this(true);
    }

    public OnNormalClickListener(boolean filterRepeat) {
        this.filterRepeat = filterRepeat;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (filterRepeat && lastClickTime != 0 && v == lastView && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        lastView = v;
        onNormalClick(v);
    }

    public void onNormalClick(View v) {
    }
}
