/*
 * Builds its tags from a TagFlowAdapter, one child per item in adapter order, and passes each tap
 * to the listener set with setOnTagClickListener together with the tag's position. FlowLayout does
 * the wrapping into rows.
 */
package com.braletia.chatinput.tagflow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Panel of useful expressions shown as tags; a tapped tag is reported with its position.
 */
public class UsefulExpressionsLayout extends FlowLayout {

    private TagClickListener tagClickListener;

    public UsefulExpressionsLayout(Context context) {
        super(context);
    }

    public UsefulExpressionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(TagFlowAdapter<T> adapter) {
        // Earlier tags are removed first, so calling setAdapter again replaces the tags instead of
        // appending to them.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each tag keeps its own position. The listener is read when the tap happens, so it
            // can be set before or after setAdapter.
            final int position = i;
            View view = adapter.getView(this, i, adapter.getItem(i));
            view.setOnClickListener(v -> {
                if (tagClickListener != null) tagClickListener.onTagClick(v, position, this);
            });
            addView(view);
        }
    }

    public void setOnTagClickListener(TagClickListener listener) {
        this.tagClickListener = listener;
    }

    public interface TagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
