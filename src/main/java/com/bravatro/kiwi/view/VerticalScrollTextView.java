/*
 * Shows a list of strings one at a time as HTML, sliding each new entry in with the TextSwitcher's
 * bottom enter and exit animations. A Handler drives the loop: startScroll posts message 2, which
 * posts message 0 at once. Each message 0 advances currentIndex, shows the entry at currentIndex
 * modulo the list size and re-posts itself after scrollDelay, while stopScroll posts message 1 to
 * drop pending ticks. makeView builds the HtmlTextView children, and setText restyles the hidden
 * one before flipping to it.
 */
package com.bravatro.kiwi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.app.listener.OnNormalClickListener;
import com.app.views.HtmlTextView;
import com.bravatro.kiwi.R;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private ArrayList<String> textList;
    private HtmlTextView textView;
    /**
     * Pixel size: the constructor replaces it with the attribute or 15sp converted to pixels, and
     * both uses apply it with COMPLEX_UNIT_PX so it is not scaled twice.
     */
    private float textSize = 15;
    private int textColor;
    private ClickCallback callback;
    /**
     * 切换延迟时间
     */
    private int scrollDelay = 3000;
    /**
     * 填充
     */
    private int padding = 5;
    private int sleepTime = 1000;
    private int gravity = 1;
    private boolean singleLine;
    private int maxLines = 1;
    private Context context;
    /**
     * Starts at -1 so the first tick shows entry 0; with three entries the ticks show 0, 1, 2, 0
     * and so on.
     */
    private int currentIndex = -1;

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // An empty list shows nothing but keeps the tick chain alive, so entries added
                    // later appear on the next tick.
                    if (textList.size() > 0) {
                        currentIndex++;
                        setText(textList.get(currentIndex % textList.size()));
                    }
                    handler.sendEmptyMessageDelayed(0, scrollDelay);
                    break;

                case 1:
                    // Only pending ticks are removed; currentIndex is kept, so a later startScroll
                    // resumes with the next entry.
                    handler.removeMessages(0);
                    break;

                case 2:
                    handler.sendEmptyMessageDelayed(0, 0);
                    break;
            }
        }

    };

    public void setMaxLines(int lines) {
        maxLines = lines;
    }

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VerticalScrollTextView);
        sleepTime = array.getInt(R.styleable.VerticalScrollTextView_vst_sleepTime, sleepTime);
        scrollDelay = array.getInt(R.styleable.VerticalScrollTextView_vst_scrollOrientation, scrollDelay);
        textSize = array.getDimensionPixelSize(R.styleable.VerticalScrollTextView_vst_textSize, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics()));
        textColor = array.getColor(R.styleable.VerticalScrollTextView_vst_textColor, Color.WHITE);
        singleLine = array.getBoolean(R.styleable.VerticalScrollTextView_vst_singleLine, false);
        gravity = array.getInt(R.styleable.VerticalScrollTextView_vst_gravity, 1);
        // Maps the attribute values 1 to 5 onto LEFT, TOP, RIGHT, BOTTOM and CENTER; any other
        // value is passed to setGravity as given.
        int ta = gravity;

        if (ta == 1) {
            gravity = Gravity.LEFT;
        } else if (ta == 2) {
            gravity = Gravity.TOP;
        } else if (ta == 3) {
            gravity = Gravity.RIGHT;
        } else if (ta == 4) {
            gravity = Gravity.BOTTOM;
        } else if (ta == 5) {
            gravity = Gravity.CENTER;
        }


        array.recycle();
        textList = new ArrayList<>();
        setupAnimations();
    }

    public void setupAnimations() {
        // setFactory asks makeView for the switcher's children right away, so they are built from
        // the values the constructor has read so far.
        setFactory(this);
        Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.scrolltextview_bottom_enter);
        Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.scrolltextview_bottom_exit);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /**
     * Appends one entry; null or empty strings are ignored and duplicates are kept.
     */
    public void setTextList(String str) {
        if (!TextUtils.isEmpty(str)) {
            textList.add(str);
        }
    }

    /**
     * 设置要显示的文字资源
     *
     * @param textList 资源列表
     */
    public void setTextList(List<String> textList) {
        // A null or empty list leaves the current entries in place rather than clearing them.
        if (textList != null && textList.size() > 0) {
            this.textList.clear();
            this.textList.addAll(textList);
        }
    }


    public void startScroll() {
        handler.sendEmptyMessage(2);
    }

    public void stopScroll() {
        handler.sendEmptyMessage(1);
    }

    OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View view) {
            if (callback != null) {
                callback.onViewClick();
            }
        }
    };

    @Override
    public View makeView() {
        // Runs only while the factory fills the switcher, so maxLines and singleLine take effect
        // here only; setText does not reapply them.
        textView = new HtmlTextView(context);
        textView.setGravity(gravity);
        textView.setMaxLines(maxLines);
        textView.setSingleLine(singleLine);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // The constructor calls setFactory before any callback can be set, so setText attaches the
        // link listener to each view it shows.
        if (callback != null) {
            textView.setCallback(htmlClickListener);
        }
        return textView;
    }

    public void setText(String text) {
        // getNextView is the hidden child; it is restyled and filled before showNext animates it
        // in.
        textView = (HtmlTextView) getNextView();
        if (textView == null) return;
        if (textView != null) {
            textView.setGravity(gravity);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setHtmlText(text);
            textView.setOnClickListener(clickListener);
            if (callback != null) {
                textView.setCallback(htmlClickListener);
            }
        }
        showNext();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * 设置点击回调
     */
    public void setClicViewCallback(ClickCallback callback) {
        this.callback = callback;
    }

    HtmlTextView.LinkCallback htmlClickListener = new HtmlTextView.LinkCallback() {

        @Override
        public void onLinkClick(View mView, String url) {
            if (callback != null) {
                callback.onTextClick(url);
            }
        }
    };

    /**
     * 点击回调
     */
    public interface ClickCallback {
        /**
         * Both methods have empty defaults, so callers override only the event they need.
         */
        default void onViewClick() {
        }

        default void onTextClick(String url) {
        }
    }
}
