/*
 * Renders an HTML string into spannable text with image spans, clickable links and optional
 * emoticon substitution. setHtmlText clears the recorded underline ranges and has parseHtml build
 * the spans; during parsing applyClickableSpan swaps each URLSpan for a ClickableSpan and records
 * its range when its URL contains "underline=1". The result then optionally goes through
 * EmoticonSpans, is set on the view, and gets NoUnderlineSpan spans laid over it. Link clicks go
 * to the LinkCallback when one is set, otherwise to the base controller's openUrl. Image size,
 * corner and drawable offsets are read only when parseHtml runs, so their setters must be called
 * before setHtmlText to take effect.
 */
package com.app.views;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.controller.ControllerManager;
import com.app.model.protocol.bean.Emoticon;
import com.app.util.HtmlImageGetter;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 支持解析Html的TextView
 */
public class HtmlTextView extends AppCompatTextView {
    /**
     * Start and end offsets of links whose URL contains "underline=1". setHtmlText creates and
     * clears the list, and applyClickableSpan fills it during parsing.
     */
    private List<int[]> spanRanges;
    private LinkCallback callback;
    /**
     * Both offset arrays are passed unchanged to HtmlImageGetter for image drawables;
     * setDrawableOffsets replaces both.
     */
    private int[] drawableOffset = new int[]
            {10, -12, 12, -10};
    private int[] urlDrawableOffset = new int[]
            {10, -25, 22, -5};
    /**
     * Required by setContent, which throws without it; optional for setHtmlText, which skips the
     * emoticon pass when it is null.
     */
    private Map<String, Emoticon> emoticonMap;

    /**
     * Corner value from setImageCorner, handed to HtmlImageGetter.setRoundPx as is.
     */
    private int roundPx = 0;

    public HtmlTextView(Context context) {
        this(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContent(String content) {
        if (emoticonMap == null) {
            throw new RuntimeException("emoticonMap is null");
        }
        setText(EmoticonSpans.buildEmoticonText(getContext(), content, emoticonMap, 20));
    }

    public void setEmoticonMap(Map<String, Emoticon> emoticonMap) {
        this.emoticonMap = emoticonMap;
    }

    /**
     * A value of zero or less makes the image getter fall back to 12 for that side.
     */
    private int imageWidth = 0;
    private int imageHeight = 0;

    public void setHtmlText(String sourceHtml) {
        if (spanRanges == null) {
            spanRanges = new ArrayList<>();
        }
        spanRanges.clear();
        // parseHtml fills spanRanges as a side effect, and the loop below reads them.
        SpannableStringBuilder ssb = parseHtml(sourceHtml);
        if (emoticonMap != null) {
            CharSequence text = EmoticonSpans.applyEmoticons(getContext(), ssb, emoticonMap, 20);
            setText(text);
        } else {
            setText(ssb);
        }
        // The cast below needs the view's text to be Spannable. TextView converts its text to a
        // spannable buffer when a movement method is set, so this call must stay before getText().
        setMovementMethod(SpanClickMovementMethod.getInstance());

        Spannable spannable = (Spannable) getText();
        if (TextUtils.isEmpty(spannable)) {
            return;
        }
        // When any link asked for an underline, only those ranges get an underlining span;
        // otherwise one non-underlining span covers the whole text.
        if (spanRanges != null && !spanRanges.isEmpty()) {
            for (int[] spanRange : spanRanges) {
                spannable.setSpan(new NoUnderlineSpan(true), spanRange[0], spanRange[1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            spannable.setSpan(new NoUnderlineSpan(false), 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

    }


    public void setImageSize(int width, int height) {
        this.imageHeight = height;
        this.imageWidth = width;
    }

    public void setDrawableOffsets(int[] drawableOffset, int[] urlDrawableOffset) {
        this.drawableOffset = drawableOffset;
        this.urlDrawableOffset = urlDrawableOffset;
    }

    public SpannableStringBuilder parseHtml(String sourceHtml) {
        if (TextUtils.isEmpty(sourceHtml)) {
            return new SpannableStringBuilder("");
        }
        // Example: setImageSize(0, 30) gives a getter 12 wide and 30 high.
        HtmlImageGetter imageGetter = new HtmlImageGetter(this, imageWidth <= 0 ? 12 : imageWidth, imageHeight > 0 ? imageHeight : 12);
        imageGetter.setRoundPx(roundPx);
        imageGetter.setDrawableOffset(drawableOffset);
        imageGetter.setUrlDrawableOffset(urlDrawableOffset);
        Spanned spanned = Html.fromHtml(sourceHtml, imageGetter, null);
        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
        // The spans are collected first and then replaced one by one, because applyClickableSpan
        // removes each URLSpan from ssb.
        URLSpan[] urlSpans = ssb.getSpans(0, spanned.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            applyClickableSpan(ssb, urlSpan);
        }
        // Covers the whole parsed text with a span that clears underlining.
        ssb.setSpan(new NoUnderlineSpan(false), 0, spanned.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Copies the URLSpan's start, end and flags to a new ClickableSpan and removes the URLSpan, so
     * only the new span handles the click and draws the link, without an underline. It needs
     * spanRanges to exist, which setHtmlText ensures.
     */
    public void applyClickableSpan(SpannableStringBuilder ssb, final URLSpan urlSpan) {
        int start = ssb.getSpanStart(urlSpan);
        int end = ssb.getSpanEnd(urlSpan);
        int flags = ssb.getSpanFlags(urlSpan);
        if (urlSpan.getURL().contains("underline=1")) {
            int range[] = new int[]{start, end};
            spanRanges.add(range);
        }

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // An empty URL never opens anything; it only notifies onUrlEmpty when a callback
                // is set.
                if (TextUtils.isEmpty(urlSpan.getURL())) {
                    MLog.i("ansen", "onClick url is null");
                    if (callback != null) {
                        callback.onUrlEmpty();
                    }
                    return;
                }
                MLog.i("ansen", "onClick url:" + urlSpan.getURL() + " callback:" + callback);
                MLog.i("snn", "onClick url:" + urlSpan.getURL() + " underline :  " + urlSpan.getURL().contains("underline=1"));
                // A set callback takes over link handling entirely; without one, the URL goes to
                // the base controller.
                if (callback == null) {
                    ControllerManager.getBaseController().openUrl(urlSpan.getURL());
                } else {
                    callback.onLinkClick(widget, urlSpan.getURL());
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ssb.setSpan(clickableSpan, start, end, flags);
        ssb.removeSpan(urlSpan);
    }


    /**
     * Although it extends UnderlineSpan, it draws an underline only when constructed with true,
     * and actively clears underlining otherwise.
     */
    public class NoUnderlineSpan extends UnderlineSpan {

        boolean underline = false;

        NoUnderlineSpan(boolean underline) {
            this.underline = underline;
        }

        @Override
        public void updateDrawState(TextPaint tp) {
            tp.setUnderlineText(underline);
        }
    }


    /**
     * 设置链接点击的监听
     */
    public void setCallback(LinkCallback callback) {
        this.callback = callback;
    }

    public void setImageCorner(int dp) {
        roundPx = dp;
    }

    /**
     * Receives link clicks; onUrlEmpty is optional and does nothing by default.
     */
    public interface LinkCallback {

        void onLinkClick(View view, String url);

        default void onUrlEmpty() {
        }
    }

}
