package com.app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.DialogFragment;

import com.app.activity.CoreActivity;
import com.app.base.R;
import com.app.callback.Callback;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerFactory;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.ClientUrl;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.app.util.Util;
import com.app.webwidget.CustomWebView;

/**
 * 在这里实现服务器页面内容
 */
public class WebDialogFragment extends DialogFragment {

    /**
     * Name under which this fragment is exposed to page script in configureWebView; it has to be
     * set before onCreateView runs.
     */
    protected String jsInterfaceName;
    private CustomWebView webView;
    private String url;
    /**
     * Optional; matches lets it claim app URLs before the router sees them, and handle("") is
     * called after every dismiss.
     */
    private com.app.callback.Callback callback;
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NORMAL, R.style.FragmentDialog_FullScreen);
        context = getActivity();
        Bundle bundle = getArguments();
        // Without arguments url stays null, and onActivityCreated then dismisses the dialog.
        if (bundle == null) {
            return;
        }
        url = bundle.getString("url");
    }

    public void setCallback(com.app.callback.Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_html_dialog, null);
        webView = (CustomWebView) rootView.findViewById(R.id.popupw_webview);
        configureWebView(webView);
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The no-title feature must be requested before the super call, which attaches the content
        // view to the dialog; requesting it afterwards throws.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // An empty url closes the dialog before any load.
        if (TextUtils.isEmpty(url)) {
            this.dismiss();
            return;
        }
        // Colour 0 is fully transparent, matching the transparent WebView background set in
        // onCreateView.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(resolveUrl(url));
        }
    }

    private void configureWebView(WebView webview) {
        webview.setWebViewClient(new PopupWebViewClient());
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.requestFocus(View.FOCUS_DOWN);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webview.setSoundEffectsEnabled(true);
        webview.setNetworkAvailable(true);
        // Settings come from the webView field, which onCreateView assigns before calling this, so
        // it is the same view as the parameter.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = RuntimeData.getInstance().getContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCacheDir);
        webSettings.setAppCacheEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowFileAccess(true);

        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Mixed-content mode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webview.addJavascriptInterface(this, jsInterfaceName);
    }

    @JavascriptInterface
    public String getClientUrl(final String url) {
        MLog.e("webviewdialog", "getClientUrl " + url);
        if (!TextUtils.isEmpty(url) && !"app://popup/close".equals(url)) {
            ClientUrl clientUrl = new ClientUrl(url);
            final String close_popup = clientUrl.getQuery("close_popup");
            ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Callback callback = WebDialogFragment.this.callback;
                    if ((callback == null || !callback.matches(url))) {
                        ControllerFactory.getInstance().getRouter().openUrl(url);
                    }
                }
            });
            if (!TextUtils.equals("0", close_popup)) {
                dismiss();
            }
        } else {
            this.dismiss();
        }
        // The same constant string is returned to the script for every call.
        return "JsCallback";
    }

    private String resolveUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.startsWith("popup://")) {
            return "";
        }
        String popupUrl = url.replace("popup://", "/");
        return NUtil.get(RuntimeData.getInstance().getURL(popupUrl));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (webView != null) {
            // Teardown is posted to the WebView's own queue, detaches the view from its parent
            // before destroy, and swallows any exception so dismiss itself cannot fail here.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ViewParent parent = webView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).removeView(webView);
                        }
                        webView.removeAllViews();
                        webView.destroy();
                    } catch (Exception e) {
                    }
                }
            });

        }
        // The callback runs on the main executor with an empty string after each dismiss, whatever
        // caused the close.
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.handle("");
                }
            }
        });
    }

    private class PopupWebViewClient extends WebViewClient {

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if (MLog.debug) MLog.e("NativeWebViewClient onFormResubmission", "");
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onPageFinished(WebView paramWebView, String paramString) {
            MLog.d("devtrace", " onPageFinished paramString " + paramString);
            super.onPageFinished(paramWebView, paramString);
            // Hides the progress of whichever activity is current, cast to CoreActivity, when Util
            // reports it usable.
            CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
            if (Util.isActivityUseable(activity)) {
                activity.hideProgress();
            }
        }

        @Override
        public void onPageStarted(WebView paramWebView, String paramString,
                                  Bitmap paramBitmap) {
            MLog.d("devtrace", "请求: " + paramString);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (MLog.debug) {
                System.err.println("<<<<<<<<onReceivedError>>>>>> ");
                System.out.println("errorCode= " + errorCode);
                System.out.println("description= " + description);
                System.out.println("failingUrl= " + failingUrl);
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Each error reported here closes the dialog and shows a network toast; the try keeps
            // a failing dismiss from stopping the toast.
            try {
                WebDialogFragment.this.dismiss();
            } catch (Exception e) {
            }
            CoreActivity activity = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
            if (Util.isActivityUseable(activity)) {
                activity.showToast("当前网络不稳定");
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
                                              String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every SSL error cancels the load.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView paramWebView,
                                                String paramString) {
            MLog.e("webviewdialog", "shouldOverrideUrlLoading " + paramString);
            if (!TextUtils.isEmpty(paramString) && !"app://popup/close".equals(paramString)) {
                ClientUrl clientUrl = new ClientUrl(paramString);
                String close_popup = clientUrl.getQuery("close_popup");

                // Closing happens when close_popup is absent, empty or "1"; any other value keeps
                // the dialog open. For example "2" keeps it open here but closes it in
                // getClientUrl, where only "0" keeps it open.
                boolean closing = TextUtils.isEmpty(close_popup) || TextUtils.equals("1", close_popup);
                if (closing) {
                    WebDialogFragment.this.dismiss();
                }
                if (!paramString.startsWith("http://") && !paramString.startsWith("https://")) {
                    if (callback == null || !callback.matches(paramString)) {
                        ControllerFactory.getInstance().getRouter().openUrl(paramString);
                    }
                    return true;
                } else {
                    // For http and https the page navigates normally only when not closing; a
                    // closing navigation is consumed.
                    return closing || super.shouldOverrideUrlLoading(paramWebView, paramString);
                }
            } else {
                WebDialogFragment.this.dismiss();
                return true;
            }
        }
    }

}
