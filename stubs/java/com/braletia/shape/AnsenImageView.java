// Stand-in for the "shape" view library (com.braletia.shape; not served on any registry): only what this app calls.
package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/** An ImageView whose background is a shape drawn from its solid, stroke and corner settings. */
public class AnsenImageView extends android.widget.ImageView {
    private ShapeBackground shapeBackground;

    public AnsenImageView(Context context) {
        this(context, null);
    }

    public AnsenImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AnsenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        shapeBackground = new ShapeBackground(this, context, attrs);
        shapeBackground.apply();
    }


    /** Rounds the corners of the image itself by clipping the view to a rounded outline. */
    public void setRadius(final float radius) {
        setClipToOutline(radius > 0);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        invalidateOutline();
    }
}
