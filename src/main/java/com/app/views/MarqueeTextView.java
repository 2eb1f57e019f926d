/*
 * A text view that reports itself as focused unless told otherwise, so text set to
 * marquee-ellipsize can scroll without holding input focus.
 */
package com.app.views;

import android.content.Context;
import android.util.AttributeSet;

import com.braletia.shape.AnsenTextView;

public class MarqueeTextView extends AnsenTextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MarqueeTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    private boolean focused = true;

    @Override
    public boolean isFocused() {
        return focused;
    }

    /**
     * A null argument throws on unboxing.
     */
    public void setFocused(Boolean b) {
        focused = b;
    }
}
