/*
 * Animates a loading indicator by redrawing the text captured at start with zero to three dots
 * after it, every 400 ms, through a Runnable that posts itself again on the view. startLoading
 * captures the text and starts the cycle, and stopLoading puts the text back and removes the
 * pending Runnable. Detaching from the window calls stopLoading, so the Runnable stops posting
 * once the view leaves the screen.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows a growing row of dots after its text while something is loading.
 */
public class LoadingTextView extends TextView {

    private int dots;
    private boolean loading;
    private CharSequence base = "";

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Counts 1, 2, 3, 0: the first tick after startLoading shows one dot, and modulo 4
            // brings back the bare text after three dots.
            dots = (dots + 1) % 4;
            StringBuilder text = new StringBuilder(base);
            for (int i = 0; i < dots; i++) {
                text.append('.');
            }
            // Each tick rebuilds from base rather than from the current text, so dots never pile
            // up.
            LoadingTextView.super.setText(text);
            postDelayed(this, 400);
        }
    };

    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startLoading() {
        // A second start while running returns here, so base is not overwritten with text that
        // already carries dots.
        if (loading) {
            return;
        }
        loading = true;
        base = getText();
        dots = 0;
        post(tick);
    }

    public void stopLoading() {
        // Only restores base if a cycle was running; the callback removal below runs either way.
        if (loading) {
            setText(base);
        }
        loading = false;
        removeCallbacks(tick);
    }


    @Override
    protected void onDetachedFromWindow() {
        stopLoading();
        super.onDetachedFromWindow();
    }
}
