package com.braletia.chatinput;

import android.content.Context;
import android.util.AttributeSet;

import com.app.model.protocol.bean.Emoticon;

/**
 * Emoticon pages of the chat input; the paging and grid are those of the au input's panel.
 */
public class EmoticonLayout extends com.braletia.chatinputau.EmoticonLayout {

    public EmoticonLayout(Context context) {
        super(context);
    }

    public EmoticonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        setCallback(null);
    }

    public interface OnEmoticonListener extends Callback {
        void onDelete();

        @Override
        default void onDeleteClick() {
            onDelete();
        }
    }
}
