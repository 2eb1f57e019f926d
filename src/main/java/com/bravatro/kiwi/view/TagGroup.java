/*
 * Builds one TextView per tag, backed by a pressed/normal StateListDrawable of rounded, bordered
 * shapes, then measures and lays out the children left to right. A new row starts when the next
 * child would pass the usable width. Each colour comes from the tag's TagColor when that string is
 * non-empty, otherwise from the group's fields. The fields are read only while setTags builds the
 * views, so the colour setters affect tags set afterwards, not ones already shown. onMeasure and
 * onLayout share the same wrapping rule, with the same spacing between tags and between rows.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Tags laid out in rows that wrap: each tag a rounded label in the group's colours, or in its own
 * TagColor.
 */
public class TagGroup extends ViewGroup {

    private int textColor = Color.parseColor("#666666");
    private int borderColor = Color.parseColor("#EEEEEE");
    private int backgroundColor = Color.parseColor("#F5F5F5");
    private int pressedBackgroundColor = Color.parseColor("#EEEEEE");
    /**
     * Runs after the ViewGroup constructor, so getResources is already usable inside dp.
     */
    private final int spacing = dp(6);

    public TagGroup(Context context) {
        super(context);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Colours of one tag, as colour strings ("#RRGGBB"); empty ones take the group's colours.
     */
    public static class TagColor {
        /**
         * A null or empty string takes the group's colour; any other string goes to
         * Color.parseColor, which throws IllegalArgumentException if it cannot read it.
         */
        final String background, text, border, pressed;

        public TagColor(String background, String text, String border, String pressed) {
            this.background = background;
            this.text = text;
            this.border = border;
            this.pressed = pressed;
        }
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only stores the tag fill colour and does not call super, so the group's own background
        // is left unchanged.
        backgroundColor = color;
    }

    public void setPressedBackgroundColor(int color) {
        pressedBackgroundColor = color;
    }

    public void setTags(List<? extends CharSequence> tags) {
        setTags(tags, null);
    }

    /**
     * Styled tags; the int is the index of the first tag (earlier ones are left out).
     */
    public void setSpanTags(List<? extends CharSequence> tags, int from) {
        // from <= 0 keeps the whole list, and a from past the end gives an empty list; with five
        // tags and from 2, tags 2 to 4 are shown.
        setTags(tags == null || from <= 0 ? tags : tags.subList(Math.min(from, tags.size()), tags.size()), null);
    }

    public void setTags(List<? extends CharSequence> tags, List<TagColor> colors) {
        // Old tags are removed first; a null list leaves the group empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            // When colors is shorter than tags, the remaining tags use the group's colours.
            TagColor c = colors != null && i < colors.size() ? colors.get(i) : null;
            TextView tag = new TextView(getContext());
            tag.setText(tags.get(i));
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tag.setPadding(dp(10), dp(3), dp(10), dp(3));
            tag.setTextColor(color(c == null ? null : c.text, textColor));
            StateListDrawable bg = new StateListDrawable();
            // The pressed state is added before the empty state set, because StateListDrawable
            // takes the first match and the empty set matches every state.
            bg.addState(new int[]{android.R.attr.state_pressed}, shape(color(c == null ? null : c.pressed, pressedBackgroundColor), color(c == null ? null : c.border, borderColor)));
            bg.addState(new int[]{}, shape(color(c == null ? null : c.background, backgroundColor), color(c == null ? null : c.border, borderColor)));
            tag.setBackground(bg);
            addView(tag);
        }
    }

    private static int color(String value, int fallback) {
        return TextUtils.isEmpty(value) ? fallback : Color.parseColor(value);
    }

    private GradientDrawable shape(int fill, int border) {
        GradientDrawable d = new GradientDrawable();
        // The 12dp radius rounds the corners, and the stroke is 1 pixel, not 1dp.
        d.setCornerRadius(dp(12));
        d.setColor(fill);
        d.setStroke(1, border);
        return d;
    }

    private int dp(float v) {
        // Adds 0.5 to round to the nearest pixel: 6dp at density 2.75 is 16.5, which becomes 17.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // When the width is UNSPECIFIED, nothing wraps and all tags go on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0, y = 0, rowHeight = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // x > 0 keeps the first tag of a row on that row even if it is wider than max.
            if (bounded && x > 0 && x + child.getMeasuredWidth() > max) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth() + spacing;
            // x includes a trailing spacing that width leaves out: with tags 50 and 40 wide and
            // spacing 6, x ends at 102 and width at 96.
            width = Math.max(width, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // resolveSize caps the content size to an AT_MOST spec or takes an EXACTLY size as given.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Measured from the group's own left edge, like x, which starts at the left padding.
        int max = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // Unlike onMeasure, this ignores the measure mode and wraps against the final width.
            if (x > getPaddingLeft() && x + w > max) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
