// Stand-in for the "shape" view library (com.braletia.shape; not served on any registry): only what this app calls.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

/** A ConstraintLayout whose background is a shape drawn from its solid, stroke and corner settings. */
public class AnsenConstraintLayout extends androidx.constraintlayout.widget.ConstraintLayout {
    private ShapeBackground shapeBackground;

    public AnsenConstraintLayout(Context context) {
        this(context, null);
    }

    public AnsenConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnsenConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setStrokeWidth(int width) {
        shapeBackground.strokeWidth = width;
    }

    /** Rebuilds the background after the setters above. */
    public void resetBackground() {
        shapeBackground.apply();
    }
}
