/*
 * Wraps the WeChat SDK API object for sign-in and sharing. login() and send() record this helper
 * in the static active field and hand a request to WeChat. WeChat's answer comes back through
 * handleIntent, which routes it to onResp of that helper. A sign-in answer with ERR_OK in login
 * mode goes to exchangeCode, which fetches a token on the IO executor and posts the result back on
 * the main executor. A share answer goes to the ShareB kept in pendingShare. Only one helper is
 * active at a time, so a request from one helper takes the route from any other.
 */
package com.app.wechat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.concurrent.ThreadPoolManager;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.util.MLog;
import com.app.weex.WeexCallback;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * WeChat sign-in and sharing through the WeChat SDK, with the app id of AppConfig.weChatConfig.
 * In login mode a successful sign-in reaches the callback as {access_token, openid, appid, code};
 * shares report to the ShareB's callback. WeChat answers to the app's WXEntryActivity, which hands
 * its intent to handleIntent.
 */
public class WeChatShareHelper implements IWXAPIEventHandler {

    /**
     * OAuth token endpoint; exchangeCode appends the appid, secret, code and grant_type query
     * parameters.
     */
    private static final String TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    /**
     * The shared helper of getInstance, made on first use; helpers from create() are not stored
     * here.
     */
    private static WeChatShareHelper instance;
    /** The helper whose request WeChat will answer. */
    private static WeChatShareHelper active;

    private final IWXAPI api;
    private final String appId;
    /**
     * Decides whether a sign-in answer is exchanged for a token. login() sets it and send() clears
     * it, so the last request made decides, whatever the mode setters said before.
     */
    private boolean loginMode = true;
    private boolean loading;
    private boolean debug;
    private WeexCallback callback;
    private ShareB pendingShare;

    private WeChatShareHelper(Context context) {
        AppConfig.WeChatConfig config = RuntimeData.getInstance().getAppConfig().weChatConfig;
        appId = config == null ? "" : config.appId;
        // The API is created on the application context, not on the context passed in.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    /**
     * Synchronized, so concurrent first calls still make a single shared instance.
     */
    public static synchronized WeChatShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShareHelper(context);
        }
        return instance;
    }

    /** A helper of its own, apart from the shared one. */
    public static WeChatShareHelper create(Context context) {
        return new WeChatShareHelper(context);
    }

    /** Passes WeChat's answer (the intent of WXEntryActivity) to the helper that asked. */
    public static boolean handleIntent(Intent intent) {
        // Reads active once, so a release on another thread cannot null it between the check and
        // the call; with no active helper the answer is not handled and false is returned.
        WeChatShareHelper helper = active;
        return helper != null && helper.api.handleIntent(intent, helper);
    }

    public void setLoginMode(boolean login) {
        loginMode = login;
    }

    public void setAuthMode(boolean auth) {
        loginMode = auth;
    }

    public void setShareMode(boolean share) {
        // setShareMode(true) has the same effect as setLoginMode(false).
        loginMode = !share;
    }

    /** Whether the caller shows its own progress while waiting; noted in the log only. */
    public void setLoading(boolean loading) {
        // Read only by the log line in login.
        this.loading = loading;
    }

    /** Logs WeChat's answers in full. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Keeps the callback and starts the sign-in. */
    public void setCallback(WeexCallback callback) {
        // Stores the callback through login(), so calling this sends a sign-in request at once.
        login(callback);
    }

    public void login(WeexCallback callback) {
        this.callback = callback;
        // Forces login mode, so onResp exchanges the code even if an earlier share cleared the
        // flag.
        loginMode = true;
        // Makes this helper the target of handleIntent, replacing any other.
        active = this;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is the current time in milliseconds, as text.
        req.state = String.valueOf(System.currentTimeMillis());
        MLog.i("wechat", "login, loading " + loading);
        api.sendReq(req);
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isWeChatInstalled() {
        return isInstalled();
    }

    /** Whether the installed WeChat can share to the moments timeline. */
    public boolean isWeChatSupported() {
        // Timeline sharing needs WeChat installed and its supported API level at least the SDK's
        // timeline constant.
        return isInstalled() && api.getWXAppSupportAPI() >= Build.TIMELINE_SUPPORTED_SDK_INT;
    }

    /** Shares to the moments timeline or to a chat, as share.isMements says. */
    public void share(ShareB share) {
        // share.isMements chooses the timeline scene; otherwise the share goes to a chat.
        share(share.isMements, share);
    }

    public void shareWithScene(boolean timeline, ShareB share) {
        share(timeline, share);
    }

    /** A picture share when share.isShareImg, else a link with title, text and thumbnail. */
    public void share(boolean timeline, ShareB share) {
        // A picture share needs a bitmap; with isShareImg set but no bitmap, this falls back to a
        // link share.
        if (share.isShareImg && share.getImg_bitmap() != null) {
            send(timeline, share, new WXMediaMessage(new WXImageObject(share.getImg_bitmap())), share.getImg_bitmap());
            return;
        }
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = share.getUrl();
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = share.getTitle();
        msg.description = share.getContent();
        // The link's thumbnail comes from the compressed bitmap, which may be null; in that case
        // no thumbnail is set.
        send(timeline, share, msg, share.getCompress_bitmap());
    }

    /** Shares share.getImg_bitmap() as a picture. */
    public void shareBitmap(ShareB share) {
        send(share.isMements, share, new WXMediaMessage(new WXImageObject(share.getImg_bitmap())), share.getImg_bitmap());
    }

    private void send(boolean timeline, ShareB share, WXMediaMessage msg, Bitmap thumb) {
        if (thumb != null) {
            // The thumbnail is 120 px wide, and its height keeps the aspect ratio: a 600x400
            // bitmap gives 120x80, since 120*400/600 = 80. Math.max avoids dividing by a zero
            // width.
            Bitmap small = Bitmap.createScaledBitmap(thumb, 120, 120 * thumb.getHeight() / Math.max(1, thumb.getWidth()), true);
            msg.setThumbImage(small);
        }
        // Clearing login mode means a sign-in answer arriving after this share is not exchanged
        // for a token.
        loginMode = false;
        // Only one share is tracked; a second send before the first answer replaces it, so the
        // first share's callback never fires.
        pendingShare = share;
        active = this;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag differs for each send made in a different millisecond.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = msg;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * Requests that start from WeChat are ignored; only answers to this app's requests are
     * handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (debug) {
            MLog.i("wechat", "resp type " + resp.getType() + " code " + resp.errCode + " " + resp.errStr);
        }
        // Every sign-in answer returns here. A failed or cancelled sign-in, or one arriving
        // outside login mode, gives the callback nothing.
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && loginMode) {
                exchangeCode(((SendAuth.Resp) resp).code);
            }
            return;
        }
        // The pending share is taken and cleared first, so each share's callback fires at most
        // once.
        ShareB share = pendingShare;
        pendingShare = null;
        if (share != null && share.callback != null) {
            JSONObject result = new JSONObject();
            result.put("errCode", resp.errCode);
            // Any code other than ERR_OK, a cancel included, reports "fail"; the raw errCode is in
            // the result either way.
            share.callback.weexCallback(resp.errCode == BaseResp.ErrCode.ERR_OK ? "success" : "fail", result);
        }
    }

    /** Trades the sign-in code for an access token (needs the app secret), then calls back. */
    private void exchangeCode(final String code) {
        // The callback and config are captured now, so a later login or release does not change
        // where this result goes.
        final WeexCallback cb = callback;
        final AppConfig.WeChatConfig config = RuntimeData.getInstance().getAppConfig().weChatConfig;
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = new JSONObject();
                result.put("appid", appId);
                result.put("code", code);
                // Without an app secret no request is made, and the callback gets only appid and
                // code.
                if (config != null && !TextUtils.isEmpty(config.appSecret)) {
                    try {
                        JSONObject token = JSON.parseObject(get(TOKEN_URL + "?appid=" + enc(appId) + "&secret="
                                + enc(config.appSecret) + "&code=" + enc(code) + "&grant_type=authorization_code"));
                        result.put("access_token", token.getString("access_token"));
                        result.put("openid", token.getString("openid"));
                    } catch (Exception e) {
                        MLog.e("wechat", "token exchange failed: " + e);
                    }
                }
                // The callback always runs on the main executor, whichever path was taken above.
                ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (cb != null) {
                            cb.weexCallback("wechat_login", result);
                        }
                    }
                });
            }
        });
    }

    private static String enc(String s) throws Exception {
        // A null value is encoded as an empty string rather than failing.
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Both connecting and reading give up after 10 seconds, and the exception reaches
        // exchangeCode.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        // An HTTP error status makes getInputStream throw, which exchangeCode catches.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read reports no more bytes.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Disconnects in finally, so the connection is released on failure too.
            conn.disconnect();
        }
    }

    /** Stops answers reaching this helper. */
    public void release() {
        // Clears active only if it still points here, so releasing an older helper does not cut
        // off a newer one.
        if (active == this) {
            active = null;
        }
        callback = null;
        pendingShare = null;
    }
}
