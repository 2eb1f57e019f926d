/*
 * Fills the whole screen with a web view that has JavaScript and DOM storage turned on and loads
 * the url of the WebForm it was given. Page titles are passed on to the screen title, and the view
 * is destroyed when the activity closes.
 */
package com.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.model.form.WebForm;
import com.app.webwidget.CustomWebView;

/**
 * Shows the page of the WebForm it was opened with; the page title becomes the screen title when
 * the form allows it, and the back key goes back in the page history before closing.
 */
public class WebActivity extends BaseActivity {

    private CustomWebView webView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        webView = new CustomWebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of passing it to an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        final WebForm form = getParam();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A null form or an empty title leaves the current screen title unchanged.
                if (form != null && form.isAllowSetTitle() && !TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        if (form != null && !TextUtils.isEmpty(form.getUrl())) {
            webView.loadUrl(form.getUrl());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            // The field is cleared so that a later back key press skips the destroyed view and
            // reaches super.
            webView = null;
        }
        super.onDestroy();
    }
}
