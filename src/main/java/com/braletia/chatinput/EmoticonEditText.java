package com.braletia.chatinput;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * Text box of the chat input that takes emoticons; built on the au input's emoticon edit text.
 */
public class EmoticonEditText extends com.braletia.chatinputau.EmoticonEditText {

    public EmoticonEditText(Context context) {
        super(context);
    }

    public EmoticonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void deleteEmoticon() {
        deleteLastChar();
    }

    public interface OnLayoutCompleteListener extends LayoutCompleteListener {
        void onLayoutComplete(Layout layout);
    }
}
