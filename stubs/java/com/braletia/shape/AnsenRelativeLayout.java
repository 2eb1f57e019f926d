// Stand-in for the "shape" view library (com.braletia.shape; not served on any registry): only what this app calls.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

/** A RelativeLayout whose background is a shape drawn from its solid, stroke and corner settings. */
public class AnsenRelativeLayout extends android.widget.RelativeLayout {
    private ShapeBackground shapeBackground;

    public AnsenRelativeLayout(Context context) {
        this(context, null);
    }

    public AnsenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnsenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        shapeBackground = new ShapeBackground(this, context, attrs);
        shapeBackground.apply();
    }

    public void setPressedSolidColor(int color) {
        shapeBackground.pressedSolidColor = color;
    }

    /** Rebuilds the background after the setters above. */
    public void resetBackground() {
        shapeBackground.apply();
    }
}
