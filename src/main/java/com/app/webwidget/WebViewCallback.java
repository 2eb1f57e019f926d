/*
 * Callback contract for a web page host, extending BaseView: it supplies a WebForm and files by
 * type, and receives page-finish, error, status code, title and finish notices.
 */
package com.app.webwidget;

import android.webkit.WebView;

import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;
import com.app.view.BaseView;

import java.util.List;

/**
 * <p>
 * Basical WebView Callback.
 */
public interface WebViewCallback extends BaseView {

    void getFile(RequestDataCallback<List<String>> callback, String type);

    void onFinish();

    WebForm getForm();

    void onPageFinish(WebView webView,boolean isError,boolean isFirstLoad);

    void webError(WebView view, boolean isAuth);

    void onWebViewStatus(int code);

    void title(String msg);
}
