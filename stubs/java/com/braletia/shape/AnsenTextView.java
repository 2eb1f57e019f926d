// Stand-in for the "shape" view library (com.braletia.shape; not served on any registry): only what this app calls.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

/** A TextView whose background is a shape drawn from its solid, stroke and corner settings. */
public class AnsenTextView extends android.widget.TextView {
    private ShapeBackground shapeBackground;

    public AnsenTextView(Context context) {
        this(context, null);
    }

    public AnsenTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnsenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        shapeBackground = new ShapeBackground(this, context, attrs);
        shapeBackground.apply();
    }

    public void setSolidColor(int color) {
        shapeBackground.solidColor = color;
    }

    public void setStrokeColor(int color) {
        shapeBackground.strokeColor = color;
    }

    /** Rebuilds the background after the setters above. */
    public void resetBackground() {
        shapeBackground.apply();
    }

    /** Sets the selected state (e.g. the man/woman colours of an age tag); resetBackground rebuilds the shape too. */
    public void setSelected(boolean selected, boolean resetBackground) {
        setSelected(selected);
        if (resetBackground) {
            resetBackground();
        }
    }
}
