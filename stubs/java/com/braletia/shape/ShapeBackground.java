// Stand-in for the "shape" view library (com.braletia.shape; not served on any registry): only what this app calls.
package com.braletia.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.bravatro.assemble.R;

/**
 * Background of the Ansen views: GradientDrawables built from solid colour, stroke and corners,
 * with their own colours for the pressed and selected states.
 */
class ShapeBackground {
    private static final int NONE = 0x00000001;

    private final View view;
    int shape = GradientDrawable.RECTANGLE;
    int solidColor = NONE, selectedSolidColor = NONE, pressedSolidColor = NONE;
    int strokeColor = NONE, selectedStrokeColor = NONE;
    int strokeWidth;
    float radius, topLeft, topRight, bottomLeft, bottomRight;
    int textColor = NONE, selectedTextColor = NONE;

    ShapeBackground(View view, Context context, AttributeSet attrs) {
        this.view = view;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnsenShape);
            shape = a.getInt(R.styleable.AnsenShape_shape_type, 0) == 1 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE;
            solidColor = a.getColor(R.styleable.AnsenShape_solid_color, NONE);
            selectedSolidColor = a.getColor(R.styleable.AnsenShape_selected_solid_color, NONE);
            pressedSolidColor = a.getColor(R.styleable.AnsenShape_pressed_solid_color, NONE);
            strokeColor = a.getColor(R.styleable.AnsenShape_stroke_color, NONE);
            selectedStrokeColor = a.getColor(R.styleable.AnsenShape_selected_stroke_color, NONE);
            strokeWidth = a.getDimensionPixelSize(R.styleable.AnsenShape_stroke_width, 0);
            radius = a.getDimension(R.styleable.AnsenShape_corner_radius, 0);
            topLeft = a.getDimension(R.styleable.AnsenShape_top_left_radius, 0);
            topRight = a.getDimension(R.styleable.AnsenShape_top_right_radius, 0);
            bottomLeft = a.getDimension(R.styleable.AnsenShape_bottom_left_radius, 0);
            bottomRight = a.getDimension(R.styleable.AnsenShape_bottom_right_radius, 0);
            selectedTextColor = a.getColor(R.styleable.AnsenShape_selected_text_color, NONE);
            a.recycle();
        }
        if (view instanceof TextView) {
            textColor = ((TextView) view).getCurrentTextColor();
        }
    }

    /**
     * Sets the view's background: a shape per state (pressed, selected, normal), and for text
     * views the selected text colour.
     */
    void apply() {
        if (view instanceof TextView && selectedTextColor != NONE) {
            ((TextView) view).setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selectedTextColor, textColor}));
        }
        if (solidColor == NONE && selectedSolidColor == NONE && pressedSolidColor == NONE
                && strokeColor == NONE && selectedStrokeColor == NONE) {
            return;
        }
        StateListDrawable states = new StateListDrawable();
        if (pressedSolidColor != NONE) {
            states.addState(new int[]{android.R.attr.state_pressed}, shape(pressedSolidColor, strokeColor));
        }
        if (selectedSolidColor != NONE || selectedStrokeColor != NONE) {
            states.addState(new int[]{android.R.attr.state_selected}, shape(
                    selectedSolidColor != NONE ? selectedSolidColor : solidColor,
                    selectedStrokeColor != NONE ? selectedStrokeColor : strokeColor));
        }
        states.addState(new int[0], shape(solidColor, strokeColor));
        view.setBackground(states);
    }

    private GradientDrawable shape(int solid, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(shape);
        drawable.setColor(solid == NONE ? 0 : solid);
        if (strokeWidth > 0 && stroke != NONE) {
            drawable.setStroke(strokeWidth, stroke);
        }
        if (topLeft > 0 || topRight > 0 || bottomLeft > 0 || bottomRight > 0) {
            drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                    bottomRight, bottomRight, bottomLeft, bottomLeft});
        } else {
            drawable.setCornerRadius(radius);
        }
        return drawable;
    }
}
