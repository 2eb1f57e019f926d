package com.app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.activity.CoreActivity;
import com.app.base.R;
import com.app.callback.Callback;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.ClientUrl;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.util.NUtil;
import com.app.util.Util;
import com.app.webwidget.CustomWebView;

public class WebViewDialog extends BaseDialog{
    /**
     * Read only in the constructor by configureWebView, so changing it afterwards does not rename
     * the registered script interface.
     */
    protected String jsInterfaceName = "JsCallback";

    private CustomWebView webView;
    private Callback callback;
    private String tag = "WebViewDialog";
    /**
     * True from construction until the first dismiss.
     */
    private boolean active = true;
    private int screenWidth, screenHeight;

    public WebViewDialog(Context context){
        super(context, R.style.base_dialog);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.dimAmount = 0.5f;
        params.width = DisplayHelper.getWidthPixels();
        params.height = DisplayHelper.getHeightPixels();
        this.getWindow().setAttributes(params);
        screenWidth = DisplayHelper.getWidthPixels();
        screenHeight = DisplayHelper.getHeightPixels();
        webView = new CustomWebView(context);
        webView.setTransparent(true);
        // Must follow the assignment above, because configureWebView reads the settings through
        // the webView field rather than its parameter.
        configureWebView(webView);
        setContentView(webView);
        active = true;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Also true while the page is still loading and the dialog is not yet shown, since only
     * dismiss clears active.
     */
    public boolean isActive(){
        return isShowing() || active;
    }

    public void open(String uri){
        if(TextUtils.isEmpty(uri)){
            return;
        }
        String serverUrl = resolveUrl(uri);
        MLog.d(tag, "serverUrl:" + serverUrl);
        webView.loadUrl(serverUrl);
    }

    private String resolveUrl(String url){
        if(TextUtils.isEmpty(url)){
            return "";
        }
        else if(url.startsWith("popup://")){
            url = url.replace("popup://", "/");
            url = RuntimeData.getInstance().getURL(url);
        }
        else{
            return "";
        }
        return NUtil.get(url);
    }

    private void configureWebView(WebView webView){
        webView.setWebViewClient(new PopupWebViewClient());
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setSoundEffectsEnabled(true);
        webView.setNetworkAvailable(true);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCacheDir = RuntimeData.getInstance().getContext().getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCacheDir);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        if(android.os.Build.VERSION.SDK_INT >= 21){
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Exposes this dialog's @JavascriptInterface methods to page scripts under
        // jsInterfaceName.
        webView.addJavascriptInterface(this, jsInterfaceName);
    }

    /**
     * Page scripts call this on a WebView background thread, so the routing work is posted to the
     * main executor. An empty address or the close address dismisses the dialog straight away. The
     * method returns "JsCallback" on every path.
     */
    @JavascriptInterface
    public String getClientUrl(final String url) {
        MLog.e("webviewdialog", "getClientUrl " + url);
        if(TextUtils.isEmpty(url) || "app://popup/close".equals(url)){
            dismiss();
            return "JsCallback";
        }
        ClientUrl clientUrl = new ClientUrl(url);
        // Here only the value "1" closes the popup; a missing parameter keeps the popup open when
        // the callback claims the address.
        final boolean closePopup = TextUtils.equals("1", clientUrl.getQuery("close_popup"));
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // An address the callback does not claim closes the popup and goes to the router.
                // A claimed address leaves the popup open unless close_popup is 1.
                if(callback==null || !callback.matches(url)){
                    dismiss();
                    ServiceProvider.getNavigator().getRouter().routeUrl(url);
                }
                else{
                    if(closePopup){
                        dismiss();
                    }
                }
            }
        });
        return "JsCallback";
    }

    //override page load action
    private class PopupWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            MLog.e(tag, "shouldOverrideUrlLoading " + url);
            if(TextUtils.isEmpty(url) || "app://popup/close".equals(url)){
                dismiss();
                return true;
            }
            ClientUrl clientUrl = new ClientUrl(url);
            String closePopup = clientUrl.getQuery("close_popup");
            if(TextUtils.isEmpty(closePopup)||TextUtils.equals("1", closePopup)){
                dismiss();
            }
            boolean isSpecialSite = url.startsWith("http://") || url.startsWith("https://");
            if(isSpecialSite){
                // After a dismiss, active is false and the load is blocked. Otherwise the base
                // result lets the web view load the address itself.
                return !active || super.shouldOverrideUrlLoading(view, url);
            }
            else{
                // Non-web addresses are always consumed here, either by the callback or by the
                // router.
                if(callback!=null && callback.matches(url)){
                    return true;
                }
                ServiceProvider.getNavigator().getRouter().routeUrl(url);
                return true;
            }
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            if(MLog.debug){
                MLog.e(tag, "NativeWebViewClient onFormResubmission");
            }
            super.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onPageFinished(WebView view, final String paramString) {
            MLog.i(tag, " onPageFinished paramString " + paramString);
            super.onPageFinished(view, paramString);
            CoreActivity theActivty = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
            if(Util.isActivityUseable(theActivty)){
                theActivty.hideProgress();
            }
            try {
                // A popup dismissed before its page finished is never shown. Errors from show are
                // logged rather than thrown.
                if(active){
                    show();
                }
            }catch (Exception e){
                MLog.e(tag, "onPageFinished show " + e);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            MLog.i(tag, "请求: " + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            MLog.i(tag, "<<<<<<<<onReceivedError>>>>>> errorCode=" + errorCode + " description="
                    + description + " failingUrl=" + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
            try {
                // Any load error closes the popup and, when the current activity is usable, shows
                // a network toast.
                dismiss();
            }catch (Exception e2){

            }
            CoreActivity theActivty = (CoreActivity) RuntimeData.getInstance().getCurrentActivity();
            if (Util.isActivityUseable(theActivty)) {
                theActivty.showToast("当前网络不稳定");
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            MLog.i("rowan", "onReceivedSslError error " + error);
            hideProgress();
            // Cancelling the handler stops the load on a certificate error, and the popup is then
            // closed.
            handler.cancel();
            try {
                dismiss();
            }catch (Exception e){

            }
        }
    }

    @Override
    public void dismiss () {
        super.dismiss();
        // Cleared after the base dismiss so that later page-finished or link events neither show
        // the dialog again nor load more web addresses.
        active = false;
        if(webView!=null){
            // Teardown is posted onto the web view's queue, so it runs after the current callback
            // returns, which may be one of this web view's own. Errors during teardown are
            // swallowed.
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
                    }catch (Exception e){

                    }
                }
            });
        }
        // Each dismiss, repeated ones included, posts another handle("") to the callback on the
        // main executor.
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if(callback!=null){
                    callback.handle("");
                }
            }
        });

    }
}
