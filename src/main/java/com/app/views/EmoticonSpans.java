/*
 * Turns emoticon tokens in text into inline image spans. Both public methods scan with one shared
 * pattern, look each match up by its exact text in the supplied map and, when the entry names a
 * file whose bitmap loads, cover the match with a square WeakDrawableSpan of emoticonSize dp.
 * Matches with no entry, no file or no bitmap stay plain text. applyEmoticons writes into the
 * caller's builder and returns it, while buildEmoticonText copies a plain string into a new
 * SpannableString.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.DisplayHelper;
import com.app.util.EmoticonUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonSpans {

    /**
     * Matches a square-bracketed run of CJK ideographs or word characters, or one symbol from the
     * listed surrogate-pair ranges or the U+2600 to U+27FF block.
     */
    private static Pattern EMOTICON_PATTERN = Pattern.compile("\\[([\u4E00-\u9FA5\\w])+\\]|[\\uD83C\\uDC00-\\uD83C\\uDFFF]|[\\uD83D\\uDC00-\\uD83D\\uDFFF]|[\\u2600-\\u27FF]");

    public static Spannable applyEmoticons(Context context, SpannableStringBuilder text, Map<String, Emoticon> emoticons, int emoticonSize) {
        String content = text.toString();
        // Empty input returns a fresh empty SpannableString, not the passed builder.
        if (TextUtils.isEmpty(content)) {
            return new SpannableString("");
        }
        Matcher matcher = EMOTICON_PATTERN.matcher(content);
        while (matcher.find()) {
            String group = matcher.group();
            Emoticon emoticon = emoticons.get(group);
            if (emoticon != null) {
                String emoticonFile = emoticon.getFile();
                if (!TextUtils.isEmpty(emoticonFile)) {
                    int start = matcher.start();
                    WeakDrawableSpan span = createEmoticonSpan(emoticonFile,context,emoticonSize);
                    if (span != null) {
                        // The span runs from the match start for exactly the match length; the
                        // characters themselves stay in the text.
                        text.setSpan(span, start, start + group.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return text;
    }

    public static Spannable buildEmoticonText(Context context,String text, Map<String, Emoticon> emoticons, int emoticonSize) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        Matcher matcher = EMOTICON_PATTERN.matcher(text);
        SpannableString spannableStringBuilder = new SpannableString(text);
        while (matcher.find()) {
            String group = matcher.group();
            Emoticon emoticon = emoticons.get(group);
            if (emoticon != null) {
                String emoticonFile = emoticon.getFile();
                if (!TextUtils.isEmpty(emoticonFile)) {
                    int start = matcher.start();
                    WeakDrawableSpan span = createEmoticonSpan(emoticonFile,context,emoticonSize);
                    if (span != null) {
                        spannableStringBuilder.setSpan(span, start, start + group.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return spannableStringBuilder;
    }

    private static WeakDrawableSpan createEmoticonSpan(String emoticonFile,Context context,int emoticonSize){
        Bitmap bigBitmapByFile = EmoticonUtil.getBitmapByFile(context, emoticonFile);
        // No bitmap means no span; both callers then leave that match as text.
        if (bigBitmapByFile == null) return null;
        Drawable drawable = new BitmapDrawable(bigBitmapByFile);
        // Both sides use dp2px(emoticonSize), so the image is drawn square whatever the bitmap's
        // own proportions.
        drawable.setBounds(0, 0, DisplayHelper.dp2px(emoticonSize), DisplayHelper.dp2px(emoticonSize));
        return new WeakDrawableSpan(drawable);
    }
}
