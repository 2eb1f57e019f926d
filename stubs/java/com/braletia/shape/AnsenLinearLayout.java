// Stand-in for the "shape" view library (com.braletia.shape; not served on any registry): only what this app calls.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

/** A LinearLayout whose background is a shape drawn from its solid, stroke and corner settings. */
public class AnsenLinearLayout extends android.widget.LinearLayout {
    private ShapeBackground shapeBackground;

    public AnsenLinearLayout(Context context) {
        this(context, null);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        shapeBackground = new ShapeBackground(this, context, attrs);
        shapeBackground.apply();
    }

    public void setTopLeftRadius(int radius) {
        shapeBackground.topLeft = radius;
    }

    public void setTopRightRadius(int radius) {
        shapeBackground.topRight = radius;
    }

    public void setBottomLeftRadius(int radius) {
        shapeBackground.bottomLeft = radius;
    }

    public void setBottomRightRadius(int radius) {
        shapeBackground.bottomRight = radius;
    }

    /** Rebuilds the background after the setters above. */
    public void resetBackground() {
        shapeBackground.apply();
    }
}
