package com.app.controller.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ActivityNavigator;
import com.app.controller.AppController;
import com.app.controller.ServiceProvider;
import com.app.controller.UrlConfigManager;
import com.app.core.R;
import com.app.download.DownloadTask;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.Form;
import com.app.model.form.PayForm;
import com.app.model.form.TabbarForm;
import com.app.model.form.WebForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.bean.Location;
import com.app.util.AppMarketUtils;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.util.WeexUtil;
import com.app.util.ZIP;
import com.app.weex.WeexCallback;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * @category H5跳转
 */
public abstract class UrlHandler implements AppController {

    /**
     * Captured once at construction and used by every startActivity overload; a later change to
     * what ServiceProvider returns is not reflected in this field.
     */
    protected ActivityNavigator navigator = null;

    /**
     * Fetches the navigator eagerly, so ServiceProvider must already have one when a handler is
     * constructed.
     */
    public UrlHandler() {
        this.navigator = ServiceProvider.getNavigator();
    }

    @Override
    public void logWebViewRedirect(String url) {
        MLog.d("cody webviewRedirect", url);
    }


    /**
     * Returns true when the URL was handled natively and should not be loaded. Branches are tried
     * in order and the first match wins. An exception thrown before bool is set leaves it false;
     * one thrown after keeps it true.
     */
    @Override
    public boolean interceptUrl(String url) {

        boolean bool = false;
        try {

            MLog.d("ansen", "拦截处理url:" + url);
            // External schemes go through startIntent, which starts them from the application
            // context with NEW_TASK.
            if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {     // 为了能调用外部应用
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startIntent(intent);
                bool = true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RuntimeData.getInstance().getCurrentActivity().startActivity(intent);

                bool = true;

            } else if (url.startsWith("weixin://")) {//wxpay
                openExternalUrl("weixin://");
                bool = true;
            } else if (url.contains("alipays://platformapi")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RuntimeData.getInstance().getCurrentActivity().startActivity(intent);
                bool = true;
            } else {
                String payType = "";
                Uri uri = Uri.parse(url);
                payType = uri.getQueryParameter("payment_type");
                String actionType = uri.getQueryParameter("action_type");
                String orderId = uri.getQueryParameter("order_id");
                String uid = uri.getQueryParameter("uid");
                MLog.d("ansen", "payType:" + payType + " shouldOverrideUrlLoading:" + url);
                // A non-empty payment_type claims the URL up front; only an unrecognised type
                // resets it to false. The pay handlers' return values are ignored.
                if (!TextUtils.isEmpty(payType)) {
                    bool = true;
                    // All three Alipay names are normalised to "alipay_sdk" in the form.
                    if (payType.equals("alipay_wap") || payType.equals("alipay_sdk") || payType.equals("alipay")) {
                        handleAlipaySdkPay(new PayForm(url, "alipay_sdk", orderId, 0));
                    } else if (payType.equals("alipay_acquire")) {
                        handleAlipayAcquire(new PayForm(url, payType,orderId, 0));
                    } else if (payType.equals("weixin") || payType.equals("weixin_sdk")) {
                        handleWeixinPay(new PayForm(url, "weixin_sdk", orderId, 0));
                    } else if (payType.endsWith("balance")) {
                        handleBalancePay(new PayForm(url, payType, orderId, 0));
                    } else {
                        bool = false;
                    }
                } else {

                    if (!TextUtils.isEmpty(url) && actionType != null && actionType.equals("download")) {
                        openApkDownload(url);
                        bool = true;
                    } else if (!TextUtils.isEmpty(url) && actionType != null && actionType.equals("back_app")) {
                        // back_app closes the current activity instead of loading the page.
                        RuntimeData.getInstance().getCurrentActivity().finish();
                        bool = true;
                    } else if (actionType != null) {
                        // Any other action type decides the result through handleActionType, which
                        // returns false unless overridden.
                        bool = handleActionType(actionType,uid);
                    } else {
                        // This path is blocked only while logged out; once logged in bool stays
                        // false and the page loads.
                        if (url.contains("customer_messages/index")) {
                            if (!RuntimeData.getInstance().getLoginStatus()) {
                                bool = true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures are swallowed; the stack trace is printed only in debug builds.
            if (MLog.debug) {
                e.printStackTrace();
            }
        }
        return bool;
    }

    /**
     * 处理行为类型
     *
     * @param actionType 活动类型
     * @param uid        UID
     * @return bool
     */
    public boolean handleActionType(String actionType, String uid) {

        // Default means the action is not intercepted and the WebView keeps loading.
        return false;
    }

    /**
     * 微信支付
     *
     * @param form 表格
     * @return bool
     */
    public boolean handleWeixinPay(PayForm form) {

        // Default result; interceptUrl ignores it and has already returned true for the URL.
        return false;
    }

    /**
     * 判断url是否可用，主要判断回调url
     *
     * @param url
     */
    @Override
    public boolean shouldClosePage(String url) {
        // The three checks run independently, so any one of them closes the page. For example
        // ".../payments/success?close=1" both sends the web-load broadcast and returns true.
        boolean enable = false;          //当前是否是关闭状态 根据url参数判断是否关闭
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("payments/success");
            if (index > -1) {
                // Sent only for the success path, and only when the network is available.
                sendWebLoadBroadcast();
                enable = true;
            }
            if (url.contains("mcashier.95516.com")) {
                enable = true;
            }
            if (url.contains("close=1")) {
                enable = true;
            }
        }
        return enable;
    }


    /**
     * 打开Scheme类型,外链vie
     *
     * @param url
     */

    @Override
    public void openExternalUrl(String url) {
        // Empty input is ignored, and a parse or launch failure is swallowed, so callers get no
        // signal that nothing opened.
        if (TextUtils.isEmpty(url)) return;
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setData(uri);
            startIntent(intent);
        } catch (Exception e) {
        }
    }


    /**
     * 默认设置的值
     *
     * @param to 启动的Activity
     */
    public void startActivity(Class<? extends Activity> to) {
        // Every Form-based overload ends at the three-argument one with oneself false unless
        // given.
        startActivity(to, (Form) null, false);
    }

    /**
     * 默认设置的值
     *
     * @param to 启动的Activity
     */
    public void startActivity(Class<? extends Activity> to, boolean oneself) {
        startActivity(to, (Form) null, oneself);
    }


    /**
     * 自定义设置表单值
     *
     * @param to   启动的Actvity
     * @param form 自定义的值
     */
    public void startActivity(Class<? extends Activity> to,
                               Form form) {
        startActivity(to, form, false);
    }

    /**
     * 启动Activity,并传递一个自定义值
     *
     * @param to  Class
     * @param url URL
     */
    public void startActivity(Class<? extends Activity> to, String url) {
        navigator.openActivityWithExtra(to, url);
    }


    /**
     * 启动一个Activity,带单例模式判断
     *
     * @param to   要跳转的activity
     * @param code 单例的类型。启动模式
     */
    public void startActivity(Class<? extends Activity> to,
                               int code) {
        // The int is passed in the flags position with no form.
        navigator.openActivityWithFlags(to, null, false, code);
    }


    /**
     * 启动一个Activity,带单例模式判断
     *
     * @param from    Form对象参数
     * @param oneself Boolean对象参数
     */
    public void startActivity(Class<? extends Activity> to, Form from, boolean oneself) {
        // Passes -1 in the flags position, the value used when no flags are given.
        navigator.openActivityWithFlags(to, from, oneself, -1);
    }


    /**
     * 启动Activity 带Form参数对象，和REQUEST_CODE
     *
     * @param from Form 对象
     * @param code REQUEST_CODE
     */
    public void startActivity(Class<? extends Activity> to,
                               Form from, int code) {
        navigator.openActivityWithFormCode(to, from, code);
    }

    /**
     * 启动当前单例模式类型
     *
     * @param to   Activity
     * @param code REQUEST_CODE
     */
    public void startActivityForResult(Class<? extends Activity> to,
                                       int code) {
        // Only the class and request code are passed; no form or extra.
        navigator.openActivityByCode(to, code);
    }

    /**
     * 启动一个Activity并启用一个intent参数，并指定启动的模式
     *
     * @param to   Activity
     * @param code resultCode
     * @param url  URL
     */
    public void startActivity(Class<? extends Activity> to,
                               String url,
                               int code) {
        // Same as the String overload, plus the code handed to the navigator.
        navigator.openActivityWithExtraCode(to, url, code);
    }

    /**
     * 获取一个Navfigator
     *
     * @return 返回结果
     */
    protected ActivityNavigator getNavigator() {
        return navigator;
    }

    /**
     * 打开拨号
     *
     * @param phoneNumber 手机号码
     */
    public void callPhone(final String phoneNumber) {
        // ACTION_DIAL only fills the dialer; the user still has to place the call.
        Uri intentUri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, intentUri);
        startIntent(intent);
    }

    private void startIntent(Intent intent) {
        // NEW_TASK is required because the launch uses a non-activity context; SINGLE_TOP avoids
        // stacking a copy of an activity already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Uses RuntimeData's context rather than the current activity, so it works when no
        // activity is in the foreground.
        RuntimeData.getInstance().getContext().startActivity(intent);
    }

    /**
     * 打开URL
     */
    @Override
    public void routeUrl(String url) {
        // No cookie, cookie domain or callback, and never a popup.
        openUrl(url, null);
    }


    /**
     * 检测并打开URL
     *
     * @param url   URL
     * @param cookie
     */
    public void openUrl(String url, String cookie) {
        openWeex(url, cookie, null, null, false, false);
    }

    public void openWeex(String url, String cookie, String cookieDomain, WeexCallback weexCallback,
                         boolean isPopup, boolean isFlag) {
        MLog.i("ansen", "openWeex:" + url + "  callback:" + weexCallback);
        if (TextUtils.isEmpty(url)) {
            navigator.getAppCompatActivity().finish();
            return;
        }
        if (url.startsWith("tab://")) {
            String urlIndex = RuntimeData.getInstance().getWeexAdapter().getUrl(url);
            if (!TextUtils.isEmpty(urlIndex)) {
                url = urlIndex;
            }
        }
        // With a Weex adapter present, web URLs are handed to it; otherwise a web page opens, with
        // the flag true only for plain http.
        if (url.startsWith("www.") || url.startsWith("http://") || url.startsWith("https://")) {
            if (getUrlManager() != null) {
                getUrlManager().setUrl(url, cookie, isPopup);
            } else {
                openWebPage(url, url.startsWith("http://"));
            }
        } else if (url.startsWith("apk://")) {
            String local_url = url.replace("apk://", "http://");
            openApkDownload(local_url);
        } else if (url.startsWith("apks://")) {
            String local_url = url.replace("apks://", "https://");
            openApkDownload(local_url);
        } else if (url.startsWith("browser://")) {//浏览器打开
            // convertToHttpUrl either swaps the scheme or builds a server URL with params, and the
            // result opens in an external app.
            String local_url = convertToHttpUrl(url);
            openExternalUrl(local_url);
        } else if (url.startsWith("browsers://")) {//浏览器打开
            String local_url = convertToHttpUrl(url);
            openExternalUrl(local_url);
        } else if (url.startsWith("url://")) {//内嵌打开
            openWebPage(url, true);
        } else if (url.startsWith("urls://")) {
            openWebPage(url, false);
        } else if (url.startsWith("app://")) {//app跳转
            // cookieDomain is handed on as the JSON payload that handleAppScheme parses.
            handleAppScheme(url, cookieDomain, weexCallback);
        } else if (url.startsWith("js://") || url.endsWith(".js")) {
            // The suffix check also sends any URL ending in ".js" here. Without a Weex adapter the
            // URL is silently dropped.
            if (getUrlManager() != null) {
                getUrlManager().setUrl(url, cookie, isPopup);
            }
        } else if (url.startsWith("tabbar://")) {
            openTabbar(url);
        } else if (url.startsWith("task://")) {
            if (getUrlManager() != null) {
                String local_url = convertToHttpUrl(url);
                getUrlManager().setUrlWithFlags(local_url, cookie, true, true);
            }
        } else if (url.startsWith("view://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startIntent(intent);
        } else if (url.startsWith("api://")) {
            handleApiUrl(url);
        } else if (url.startsWith("popup://")) {
            handlePopupUrl(url);
        } else if (url.startsWith("tel:") || url.startsWith("mailto:") || url.startsWith("geo:")) {
            // Repeats the external-scheme handling of interceptUrl for URLs that arrive here
            // instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startIntent(intent);
        } else {
            // Unknown schemes only show the invalid-link toast, and only if the current activity
            // is a SimpleCoreActivity.
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            if (RuntimeData.getInstance().getCurrentActivity() != null &&
                    activity instanceof SimpleCoreActivity) {
                ((SimpleCoreActivity) activity).showToast(R.string.qr_invalid);
            }
        }
    }

    /**
     * 打开APK应用下载
     */
    protected void openApkDownload(String url) {
        // Queues the download and opens the file once it completes.
        DownloadTask downloadTask = DownloadTask.create();
        downloadTask.setUrl(url).setOpenAfterDownload(true).enqueue(false);
    }


    private String convertToHttpUrl(String url) {
        String local_url = "";
        if (url.startsWith("browser://")) {//浏览器打开
            if (WeexUtil.hasDomainName(url)) {
                local_url = url.replace("browser://", "http://");
            } else {
                String new_url = url.replace("browser://", "");
                local_url = getNavigator().getUrlWithParams(new_url);
            }
        } else if (url.startsWith("browsers://")) {//浏览器打开安全连接
            if (WeexUtil.hasDomainName(url)) {
                local_url = url.replace("browsers://", "https://");
            } else {
                String new_url = url.replace("browsers://", "");
                local_url = getNavigator().getUrlWithParams(new_url);
            }
        } else if (url.startsWith("url://")) {//内嵌打开
            if (WeexUtil.hasDomainName(url)) {
                local_url = url.replace("url://", "http://");
            } else {
                String new_url = url.replace("url://", "");
                local_url = getNavigator().getUrlWithParams(new_url);
            }

        } else if (url.startsWith("urls://")) {//内嵌打开安全连接
            if (WeexUtil.hasDomainName(url)) {
                local_url = url.replace("urls://", "https://");
            } else {
                String new_url = url.replace("urls://", "");
                local_url = getNavigator().getUrlWithParams(new_url);
            }

        } else if (url.startsWith("task://")) {
            local_url = url.replace("task://", "js://");
        }
        return local_url;
    }


    // 处理app://协议
    public boolean handleAppScheme(String url, final String json, final WeexCallback callback) {
        boolean result = false;
        try {
            // Prefix match; the three app_share_* keys are required (getString throws if absent),
            // while icon is optional.
            if (url.startsWith("app://share/")) {
                final ShareB shareB = new ShareB();
                shareB.setUri(url);
                shareB.callback = callback;
                JSONObject jsonObject = new JSONObject(json);
                shareB.title = jsonObject.getString("app_share_title");
                shareB.url = jsonObject.getString("app_share_url");
                shareB.content = jsonObject.getString("app_share_content");
                if (jsonObject.has("icon")) {
                    shareB.icon = jsonObject.getString("icon");
                }
                shareContent(shareB);
                result = true;
            } else if (url.startsWith("app://config/")) {
                rebindAccount(url, callback);
                result = true;
            } else if (url.startsWith("app://users/login_success")) {
                MLog.i("ansen", "openDb 登录成功:" + json);
                JSONObject jsonObject = new JSONObject(json);
                // A missing user_id throws before anything changes; otherwise the user database is
                // opened before the id is stored.
                String uid = jsonObject.getString("user_id");
                openUserDatabase(uid);
                RuntimeData.getInstance().setUserId(uid);
                result = true;
            } else if (url.equals("app://network/status")) {
                if (callback != null) {
                    com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
                    params.put("status", RuntimeData.getInstance().isNetUsable);
                    callback.weexCallback(url, params);
                }
                result = true;
            } else if (url.equals("app://network/setting")) {
                Util.openSetting(0);
                result = true;
            } else if (url.equals("app://soft_versions/upgrade")) {
                getNavigator().checkUpdate(true);
                result = true;
            } else if (url.equals("app://theme/update")) {
                //刷新客户端主题
                if (getNavigator().getAppConfig().isUseZip()) {
                    JSONObject jsonObject = new JSONObject(json);
                    int android_stable_version = jsonObject.getInt("android_stable_version");
                    // Installed version 10 with android_stable_version 12 runs checkUpdate(false)
                    // and skips the theme check. The checkUpdate_doing extra keeps later calls
                    // from repeating it and is not removed here.
                    if (android_stable_version > RuntimeData.getInstance().getAppConfig().version_code) {//有新的安装包 强 弹提示
                        Boolean checkUpdate = (Boolean) getNavigator().getExtra("checkUpdate_doing", false);
                        if (checkUpdate == null || !checkUpdate) {
                            getNavigator().putExtra("checkUpdate_doing", new Boolean(true));
                            getNavigator().checkUpdate(false);
                        }
                    } else {
                        int theme_version = jsonObject.getInt("client_theme_version");
                        // A stored theme version that is not numeric throws here, so the command
                        // returns false.
                        if (theme_version != Integer.parseInt(RuntimeData.getInstance().getThemeVersion())) {
                            Boolean getTheme = (Boolean) getNavigator().getExtra("getTheme_doing", false);
                            // getTheme_doing is cleared only after a successful update, so after a
                            // failure later theme updates from this command are skipped while the
                            // flag remains.
                            if (getTheme == null || !getTheme) {
                                getNavigator().putExtra("getTheme_doing", new Boolean(true));
                                updateTheme(true, new RequestDataCallback() {
                                    @Override
                                    public void dataCallback(Object object) {
                                        Boolean success = (Boolean) object;
                                        super.dataCallback(success);
                                        if (success) {
                                            refreshWeexPage(null);
                                            getNavigator().removeExtra("getTheme_doing");
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                // True even when the zip setting is off and nothing was done.
                result = true;
            } else if (url.equals("app://software/info")) {
                if (callback != null) {
                    com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
                    // Version and app name are read from the navigator's context, not from
                    // RuntimeData.
                    params.put("version_code", Util.getVersionCode(getNavigator().getContext()));
                    params.put("version_name", Util.getVersionName(getNavigator().getContext()));
                    params.put("app_name", Util.getAppName(getNavigator().getContext()));
                    callback.weexCallback(url, params);
                }
                result = true;
            } else if (url.equals("app://go_back")) {
                Activity activity = RuntimeData.getInstance().getCurrentActivity();
                // The broadcast goes out first; the activity is finished only when isLoggedIn()
                // reports false.
                sendWebLoadBroadcast();//发送网页加载广播
                if (activity != null && !isLoggedIn()) {
                    activity.finish();
                }
                result = true;
            } else if (url.equals("app://mob/event")) {
                if (callback != null) {
                    // Passes no payload; the callback only learns that the event URL was handled.
                    callback.weexCallback(url, null);
                }
                result = true;
            } else if (url.equals("app://goto_market_detail")) {
                AppMarketUtils.gotoMarket();
                result=true;
            }
        } catch (Exception e) {
            result = false;
            MLog.e("分享", e.toString());
        }
        return result;
    }


    /**
     * Does nothing offline, so receivers never see the event without a network.
     */
    private void sendWebLoadBroadcast() {
        if (isNetworkAvailable()) {
            Intent intent = new Intent();
            intent.setAction("action.com.google.web.load");
            // Uses a local broadcast, so only receivers inside this app get it.
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(RuntimeData.getInstance().getContext()).
                    sendBroadcast(intent);
        }

    }


    /**
     * WebView 绑定账号
     *
     * @param sid      Sid
     * @param callback WeexEventCallback
     */
    @Override
    public void bindAccount(String sid, WeexCallback callback) {

        // Updates the sid only when it differs from the stored one. A null sid never overwrites,
        // but still runs checkAndOpenMain when the stored sid is non-null, because the stored sid
        // then differs from null.
        MLog.d("ansen", "111 updateSid调用了");
        MLog.d("ansen", "当前sid:" + RuntimeData.getInstance().getSid() + " 新的sid:" + sid);
        if (RuntimeData.getInstance().getSid() == null || !RuntimeData.getInstance().getSid().equals(sid)) {
            if (null != sid) {
                RuntimeData.getInstance().setSid(sid);
            }
            checkAndOpenMain();//sid变化时，cid和sid都有值则打开主框架
        }
        // The callback always receives status true, even when nothing changed.
        if (callback != null) {
            com.alibaba.fastjson.JSONObject params = new com.alibaba.fastjson.JSONObject();
            params.put("status", true);
            callback.weexCallback(sid, params);
        }
    }

    public boolean handleBalancePay(PayForm form) {

        // Default result; interceptUrl ignores it either way.
        return false;
    }


    /**
     * 打开webView
     *
     * @param to     可以是任何设置的Activity
     * @param url    要打开的url地址
     * @param flags  是单例还是多例模式
     */
    public void startWebActivity(Class<? extends Activity> to, String url, boolean flags) {
        WebForm form = new WebForm();
        form.setAllowSetTitle(true);
        String local_url = convertToHttpUrl(url);
        if (TextUtils.isEmpty(local_url)) {
            String url_new = navigator.getFullUrl(url, flags);
            MLog.i("ansen", "url:" + url_new);
            int index = url_new.indexOf(RuntimeData.getInstance().getCurrentServerUrl());
            if (index > -1) {
                if (url_new.contains("?")) {
                    url_new += "&" + RuntimeData.getInstance().getCommonFieldString();
                } else {
                    url_new += "?" + RuntimeData.getInstance().getCommonFieldString();
                }
            }
            local_url = url_new;
        }
        // Checks ServiceProvider's navigator directly rather than the cached field.
        if (null != getUrlManager() && null ==  ServiceProvider.getNavigator().getAppCompatActivity()) {//当主框架destroy的时候，再次跳转到webview需要设置原生回退信息
            form.backUri = RuntimeData.getInstance().getAppConfig().mainPage;
        }
        form.setUrl(local_url);
        form.setCheckBack(true);
        // Always opened with oneself false.
        startActivity(to, form, false);
    }

    @Override
    public UrlConfigManager getUrlManager() {
        // May return null; callers in this class check before using it.
        return RuntimeData.getInstance().getWeexAdapter();
    }

    public boolean handleAlipaySdkPay(PayForm form) {

        // Returns false; with no override, Alipay SDK payments have no effect beyond interceptUrl
        // returning true.
        return false;
    }

    public boolean handleAlipayAcquire(PayForm form) {

        return false;
    }

    /**
     * Requires both cid and sid to be non-empty; checking a single one would open the main page
     * too early.
     */
    public void checkAndOpenMain() {
        //跳转主界面
        if (TextUtils.isEmpty(RuntimeData.getInstance().getCid()) ||
                TextUtils.isEmpty(RuntimeData.getInstance().getSid())) {
            return;
        }
        openMainPage();
    }

    /**
     * Opens the app's main screen as the only screen of a new task.
     */
    public void openMainPage() {
        // oneself is true and CLEAR_TASK removes every other activity; nothing happens when no
        // main activity is configured.
        Class<? extends Activity> main = navigator.getAppConfig().mainActivity;
        if (main != null) {
            navigator.openActivityWithFlags(main, null, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }

    public void openTabbar(String url) {
        TabbarForm form = new TabbarForm();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", url);
        String new_url = url.replace("tabbar://", "");
        String[] pairs = new_url.split("&");
        for (int i = 0; i < pairs.length; i++) {
            String[] kv = pairs[i].split("=");
            if (2 == kv.length) {
                map.put(kv[0], kv[1]);
            }
        }
        form.setParams(map);
        if(null!=navigator.getAppConfig().mainActivity) {
            if (navigator.getAppCompatActivity() != null && navigator.getAppCompatActivity().getClass().getCanonicalName().equals(navigator.getAppConfig().mainActivity.getCanonicalName())) {
                navigator.openActivityWithFlags(navigator.getAppConfig().mainActivity, form, false, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                navigator.openActivityWithFlags(navigator.getAppConfig().mainActivity, form, true, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            }
        }
    }


    /**
     * 刷新当前页面
     */
    public void refreshWeexPage(Form form) {
        // The form argument is ignored; open Weex pages refresh by listening for this local
        // action.
        Intent intent = new Intent();
        intent.setAction("action.weex.js.refresh");
        navigator.sendLocalBroadcast(intent, null);
    }

    public boolean handleApiUrl(String url) {
        return false;
    }

    public boolean handlePopupUrl(String url) {
        return false;
    }


    @Override
    public void updateTheme(final boolean boo, final RequestDataCallback<Boolean> themeCallback) {
        requestThemes(new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                ClientThemesP clientThemesP = (ClientThemesP) object;
                final ClientThemesP themes = clientThemesP;
                // Unboxed in the checks below, so a null from the config would throw.
                Boolean isZip = ServiceProvider.getNavigator().getAppConfig().isUseZip();
                if (!isZip && themeCallback != null) {
                    themeCallback.dataCallback(true);
                    return;
                }
                final ClientThemesP finalThemes = themes;
                if (null == themes || null == themes.getClient_theme() || TextUtils.isEmpty(themes.getClient_theme().getFile_url())) {
                    if (themeCallback != null) {
                        themeCallback.dataCallback(themes != null ? themes.isErrorNone() : true);
                    }
                    return;
                }
                if (isZip && null != themes.getClient_theme().getFile_url() && !themes.getClient_theme().getFile_url().isEmpty()) {
                    ZIP.downloadZipAndUnzip(boo, themes.getClient_theme().getFile_url(), WeexUtil.getWeexJsPath(), new ZIP.IUnZipListener() {

                        @Override
                        public void success(String path) {
                            MLog.d("ansen", "success " + path);
                            // The new version is stored before the boo check, so it is saved even
                            // when cleanup is skipped.
                            RuntimeData.getInstance().setThemeVersion(finalThemes.getClient_theme().getVersion_code() + "");
                            if (!boo) {
                                if (themeCallback != null) {
                                    postThemeResult(themeCallback, true);
                                }
                                return;
                            }
                            // Deletes the file named by the config's xCode from the unpacked
                            // folder, then re-reads the zip JSON when tabs are dynamic.
                            File file = new File(path, RuntimeData.getInstance().getAppConfig().xCode);
                            if (file.exists()) {
                                file.delete();
                            }
                            if (RuntimeData.getInstance().getAppConfig().isDynamicTab()) {
                                Util.getAnalysisZipJson();
                            }
                            if (themeCallback != null) {
                                postThemeResult(themeCallback, true);
                            } else {
                                // With no callback, open Weex pages are refreshed directly
                                // instead.
                                refreshWeexPage(null);
                            }
                        }

                        @Override
                        public void failed() {
                            // Failure reaches only a caller that passed a callback; otherwise it
                            // is silent.
                            if (themeCallback != null) {
                                postThemeResult(themeCallback, false);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Callers check themeCallback for null before calling, because it is invoked on the main
     * executor without a check.
     */
    private void postThemeResult(final RequestDataCallback<Boolean> themeCallback, final boolean result) {
        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                themeCallback.dataCallback(result);
            }
        });
    }

    @Override
    public void requestLocation(RequestDataCallback<Location> callback) {
        // do nothing
    }

    @Override
    public void storeCredential(String sessionId, String userId) {
        // Only the session id is used; userId is ignored and no callback is passed.
        MLog.i("ansen", "needLogin:" + sessionId);
        bindAccount(sessionId, null);
    }

    @Override
    public void startServices() {
        try {
            // A failing service start is logged and does not stop the debug setup below.
            navigator.startAppService();
        } catch (Exception e) {
            MLog.e("cody", e.getMessage());
        }

        boolean isDebug= SPManager.getInstance().getBoolean("launcher_start_debug");
        // The stored flag can only turn debug on; if the config already says debug, the preference
        // is not read.
        if(!getNavigator().getAppConfig().getDebug()){
            getNavigator().getAppConfig().setDebug(isDebug);
        }
    }

    @Override
    public void showToastDelayed(final String text) {
        if (TextUtils.isEmpty(text)) return;
        // The activity is looked up when the 200 ms delay ends, so the toast shows on whatever
        // CoreActivity is current then, or nowhere.
        ThreadPoolManager.getInstance().getMainExecutor().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity appCompatActivity = RuntimeData.getInstance().getCurrentActivity();
                if (appCompatActivity instanceof CoreActivity) {
                    CoreActivity activity = (CoreActivity) appCompatActivity;
                    activity.showToast(text);
                }
            }
        }, 200);
    }

}
