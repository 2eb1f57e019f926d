// Stand-in for the "shape" view library (com.braletia.shape; not served on any registry): only what this app calls.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;

/** An EditText whose background is a shape drawn from its solid, stroke and corner settings. */
public class AnsenEditText extends android.widget.EditText {
    private ShapeBackground shapeBackground;

    public AnsenEditText(Context context) {
        this(context, null);
    }

    public AnsenEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnsenEditText(Context context, AttributeSet attrs, int defStyleAttr) {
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
