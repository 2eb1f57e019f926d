/*
 * Turns chat text into Spannable text in which emoticon tokens are drawn as images. One regex
 * matches bracketed word tokens and single characters in several emoji and symbol ranges. Each
 * public method walks the matches, finds an image file path, and sets an ImageSpan from
 * createImageSpan over the matched characters. createSpannable uses the one given Emoticon's file
 * for every match in its tag, while the other two methods look each match up in a map.
 */
package com.braletia.chatinputau.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.app.model.protocol.bean.Emoticon;
import com.app.util.EmoticonUtil;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情输入工具类
 */
public class EmoticonSpanner {

    /**
     * 匹配系统表情
     */
    private static Pattern emoticonPattern = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]" + "|[\\ud83c\\udc00-\\ud83c\\udfff]" + "|[\\ud83d\\udc00-\\ud83d\\udfff]" + "|[\\u2600-\\u27ff]");

    /**
     * 生成表情
     */
    public static Spannable createSpannable(Context context, Emoticon emoticon, int emoSize) {
        // Matching runs over the tag itself, so match offsets index straight into the
        // SpannableString built from the same tag.
        Matcher emoticonMatcher = emoticonPattern.matcher(emoticon.getTag());
        Spannable spannable = new SpannableString(emoticon.getTag());

        String key;
        int start;
        while (emoticonMatcher.find()) {
            // get the matching emoticon
            key = emoticonMatcher.group();
            String path = emoticon.getFile();
            if (!TextUtils.isEmpty(path)) {
                start = emoticonMatcher.start();
                // set span
                ImageSpan span = createImageSpan(path, context, emoSize);
                if (span != null) {
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the token
                    // outside the image span.
                    spannable.setSpan(span, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return spannable;
    }

    /**
     * Spans are set on the caller's builder itself, and that same builder is returned; empty input
     * returns a new empty SpannableString instead.
     */
    public static Spannable applySpans(Context context, SpannableStringBuilder builder, Map<String, Emoticon> emoticons, int emoSize) {
        String replaceContent = builder.toString();
        if (TextUtils.isEmpty(replaceContent))
            return new SpannableString("");

        Matcher emoticonMatcher = emoticonPattern.matcher(replaceContent);
        String key;
        int start;
        while (emoticonMatcher.find()) {
            key = emoticonMatcher.group();
            // The whole matched text, brackets included, is the map key; a match with no entry or
            // an empty file path stays plain text.
            Emoticon emoticon = emoticons.get(key);
            if (emoticon != null) {
                String path = emoticon.getFile();
                if (!TextUtils.isEmpty(path)) {
                    start = emoticonMatcher.start();
                    // set span
                    ImageSpan span = createImageSpan(path, context, emoSize);
                    if (span != null) {
                        builder.setSpan(span, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        return builder;
    }

    public static Spannable createSpannableFromText(Context context, String replaceContent, Map<String, Emoticon> emoticons, int emoSize) {
        if (TextUtils.isEmpty(replaceContent))
            return new SpannableString("");

        Matcher emoticonMatcher = emoticonPattern.matcher(replaceContent);
        Spannable spannable = new SpannableString(replaceContent);

        String key;
        int start;
        while (emoticonMatcher.find()) {
            key = emoticonMatcher.group();
            Emoticon emoticon = emoticons.get(key);
            if (emoticon != null) {
                String path = emoticon.getFile();
                if (!TextUtils.isEmpty(path)) {
                    start = emoticonMatcher.start();
                    // set span
                    ImageSpan span = createImageSpan(path, context, emoSize);
                    if (span != null) {
                        spannable.setSpan(span, start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }

        return spannable;
    }

    /**
     * The key parameter is an image file path, not a map key; a null return means the bitmap could
     * not be loaded, and callers then leave that match unspanned.
     */
    private static ImageSpan createImageSpan(String key, Context context, int emoSize) {
        // get the emoticon bitmap
        Bitmap bmp = EmoticonUtil.getBitmapByFile(context, key);
        // resize the bitmap
        int newSize = emoSize * 13 / 11;
        if (null == bmp)
            return null;
        // The image is scaled to a square of emoSize * 13 / 11 pixels with integer division, e.g.
        // emoSize 22 gives 286 / 11 = 26, a little larger than emoSize.
        Bitmap resizeBmp = Bitmap.createScaledBitmap(bmp, newSize, newSize, true);
        // createScaledBitmap can hand back the source bitmap when no scaling is needed, so the
        // original is recycled only when a new bitmap was made.
        ImageSpan span = new ImageSpan(context, resizeBmp);
        // recycle memory
        if (resizeBmp != bmp)
            bmp.recycle();
        return span;
    }
}
