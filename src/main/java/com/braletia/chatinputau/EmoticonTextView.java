/*
 * Shows text with emoticons. setContent turns the string into spannable text through
 * EmoticonSpanner, using the map given to setEmoticonMap and the current text size in pixels as
 * the emoticon size.
 */
package com.braletia.chatinputau;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.braletia.chatinputau.emoticon.EmoticonSpanner;
import com.app.model.protocol.bean.Emoticon;

import java.util.Map;

public class EmoticonTextView extends AppCompatTextView {

    private Map<String, Emoticon> emoticonMap;

    public EmoticonTextView(Context context) {
        this(context, null);
    }

    public EmoticonTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmoticonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {

    }

    public void setContent(String content) {
        // setEmoticonMap must be called before setContent, or this throws.
        if (emoticonMap == null) {
            throw new RuntimeException("emoticonMap is null");
        }
        // getTextSize returns a float pixel size, which is truncated here to an int.
        setText(EmoticonSpanner.createSpannableFromText(getContext(), content, emoticonMap, (int) getTextSize()));
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }
}
