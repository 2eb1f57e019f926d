// Stand-in for the "shape" view library (com.braletia.shape; not served on any registry): only what this app calls.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

/** A FrameLayout whose background is a shape drawn from its solid, stroke and corner settings. */
public class AnsenFrameLayout extends android.widget.FrameLayout {
    private ShapeBackground shapeBackground;

    public AnsenFrameLayout(Context context) {
        this(context, null);
    }

    public AnsenFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnsenFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        shapeBackground = new ShapeBackground(this, context, attrs);
        shapeBackground.apply();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (shapeBackground != null) {
            shapeBackground.apply();
        }
    }
}
