/*
 * An HtmlTextView that reports itself as always focused, so a single-line marquee started with
 * startMarquee keeps scrolling without real focus. A marquee repeat limit of -1 makes it loop
 * forever.
 */
package com.bravatro.kiwi.view.news;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.app.views.HtmlTextView;

public class ScrollTextView extends HtmlTextView {

    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startMarquee() {
        this.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.setMarqueeRepeatLimit(-1);
        this.setSingleLine(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focusability is cleared before each touch is handled, so tapping links does not move
        // focus to this view.
        setFocusable(false);
        setFocusableInTouchMode(false);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean isFocused() {
        return true;
    }


}
