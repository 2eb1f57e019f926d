/*
 * Hold-to-talk button of this chat input; it adds only its two constructors to VoiceImageView.
 */
package com.braletia.chatinput.voice;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Hold-to-talk button of the chat input.
 */
public class VoiceButton extends VoiceImageView {

    public VoiceButton(Context context) {
        super(context);
    }

    public VoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
