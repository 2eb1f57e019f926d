/*
 * Extends AnsenEditText with emoticon editing: inserting emoticon spans at the cursor, deleting
 * through a simulated Delete key, re-applying spans from an optional code-to-emoticon map whenever
 * a String is set, and reporting each layout pass to a listener, which ChatInput uses to send
 * onReady.
 */
package com.braletia.chatinputau;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.braletia.chatinputau.emoticon.EmoticonSpanner;
import com.braletia.shape.AnsenEditText;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Emoticon;

import java.util.Map;

/**
 * AnsenEditText使用Spanner进行表情编辑
 */

public class EmoticonEditText extends AnsenEditText {

    public EmoticonEditText(Context context) {
        this(context, null);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        // Passes the editTextStyle attribute as the default style.
        this(context, attrs, R.attr.editTextStyle);
    }

    public EmoticonEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

    /**
     * Inserts at the selection start without replacing any selected text; with no selection (start
     * is -1) nothing is inserted.
     */
    public void insertEmoticon(Emoticon emoticon) {
        int start = getSelectionStart();
        Editable editable = getEditableText();
        // The span is sized to the current text size, cut to an int.
        Spannable emoticonSpannable = EmoticonSpanner.createSpannable(RuntimeData.getInstance().getContext(), emoticon, (int) getTextSize());

        if (start >= 0) {
            editable.insert(start, emoticonSpannable);
        }
    }

    public void deleteLastChar() {
        // An ACTION_DOWN Delete key goes through the normal key handling, so it removes the
        // selection or the character before the cursor, not always the last character of the text.
        KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        dispatchKeyEvent(event);
    }

    public void setText(String text) {
        // Without a map the text is set as plain spans; either way the CharSequence overload runs
        // and the text watchers fire.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        if (emoticonMap != null) {
            setText(EmoticonSpanner.applySpans(getContext(), spannableString, emoticonMap, (int) getTextSize()));
        } else {
            setText(spannableString);
        }
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }


    private Map<String, Emoticon> emoticonMap;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs after super.onLayout so getLayout() already reflects the new bounds when the
        // listener reads it.
        super.onLayout(changed, left, top, right, bottom);
        if (layoutCompleteListener != null) {
            layoutCompleteListener.onLayoutComplete(getLayout());
        }
    }

    private LayoutCompleteListener layoutCompleteListener;

    public void setOnLayoutComplete(LayoutCompleteListener layoutCompleteListener) {
        this.layoutCompleteListener = layoutCompleteListener;
    }


    public interface LayoutCompleteListener {

        void onLayoutComplete(Layout layout);

    }
}
