package com.braletia.chatinput.keyboard;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Root of the chat input that reports the soft keyboard showing and hiding.
 */
public class KeyboardLayout extends com.braletia.chatinputau.keyboard.KeyboardLayout {

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface KeyboardStateListener extends OnKeyboardListener {
    }
}
