/*
 * Routes touches on a TextView to the ClickableSpan under the finger. Down and up events are
 * mapped through the text layout to a character offset, and only a span found there consumes the
 * event, firing on up. The one shared instance holds no per-view state, so it can serve every
 * TextView.
 */
package com.app.views;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Movement method that only reacts to taps on ClickableSpans: a tap elsewhere is left to the
 * TextView's own click handling, and the text neither scrolls nor keeps a selection.
 */
public class SpanClickMovementMethod extends LinkMovementMethod {

    private static SpanClickMovementMethod instance;

    public static SpanClickMovementMethod getInstance() {
        if (instance == null) {
            instance = new SpanClickMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Move and cancel events return false without touching the buffer, so a drag neither
        // scrolls the text nor leaves a selection.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Turns view coordinates into layout coordinates by removing the padding and adding the
        // scroll; for example, a tap at x 50 with 16 px of total left padding and no scroll lands
        // at 34.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        // Without this check, a tap past the end of a short line would map to its last character
        // and fire a span ending there.
        if (x > layout.getLineRight(line)) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (spans.length == 0) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            // Down only claims the event so that the up arrives here; the first span found fires
            // on up alone.
            spans[0].onClick(widget);
        }
        return true;
    }
}
