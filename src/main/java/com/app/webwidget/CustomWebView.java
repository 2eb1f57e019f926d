/*
 * WebView whose constructors all pass the context through wrapContext. On API 21 and 22 the view
 * is built on a configuration context made from an empty Configuration, and on other versions on
 * the context as given.
 */
package com.app.webwidget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * <p>
 * WebView Compat.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(wrapContext(context), attrs, defStyle);
    }

    private static Context wrapContext(Context context) {
        // API 21 and 22 get a context with a fresh configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        } else {
            return context;
        }
    }

    /**
     * Passing true switches to a software layer and clears the background; false returns at once
     * and does not undo an earlier true.
     */
    public void setTransparent(boolean isTransparent) {
        if (!isTransparent) {
            return;
        }
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        this.setBackgroundColor(Color.TRANSPARENT);
    }

}
