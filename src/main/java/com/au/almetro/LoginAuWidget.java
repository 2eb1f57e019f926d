/*
 * Drives the login screen: before any login it needs the stored "hasagree_privacy_policy" consent,
 * shown through a policy dialog until accepted or the screen closes. With consent it initializes
 * the one-key phone authentication manager, preloads its page and opens it. Its token goes to
 * LoginPresenter.loginWithToken, whose result comes back through onUserLogin, onPhoneNumber or
 * onLoginSuccess; onUserLogin fetches client config, which ends in onLoginSuccess leaving the
 * screen. The weChatLogin flag is shared between the click handlers and the auth error callback,
 * so a failed one-key attempt during a WeChat login does not switch to the phone form.
 */
package com.au.almetro;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.chat.WebSocketManager;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.dialog.GeneralDialog;
import com.app.dialog.PrivacyPolicyDialog;
import com.app.listener.OnNormalClickListener;
import com.app.login.AliLoginManager;
import com.app.login.AuthCallback;
import com.app.login.AuthUiConfigFactory;
import com.app.login.AuthViewItem;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.wechat.WeChatShareHelper;
import com.app.weex.WeexCallback;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录（一键登录，微信，用户协议）
 * 阿里一键登录
 */
public class LoginAuWidget extends BaseWidget implements LoginView {

    /**
     * Created lazily in getPresenter; every callback below dereferences it without a null check.
     */
    protected LoginPresenter presenter;
    protected AnsenTextView agreementText;
    private WeChatShareHelper wechatHelper;
    protected AnsenTextView noCheckAgreementText;
    private View phoneLoginView;
    /**
     * Rebuilt by initCustomViews before every one-key login and handed to the auth manager.
     */
    private List<AuthViewItem> customViews;
    private TextView recommendNumView;
    private SpannableStringBuilder recommendText;
    /**
     * True after the WeChat button, false after the phone button or a cancellation callback; only
     * onError reads it.
     */
    private boolean weChatLogin = false;
    /**
     * Only ever assigned false here, so the selectable agreement text stays hidden, the no-check
     * text shows, and the click gates never demand a tick.
     */
    private boolean showAgreement = false;

    public LoginAuWidget(Context context) {
        super(context);
    }

    public LoginAuWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoginAuWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_login_au);
        agreementText = (AnsenTextView) findViewById(R.id.tv_agreement);
        phoneLoginView = findViewById(R.id.ll_phone_login);
        noCheckAgreementText = (AnsenTextView) findViewById(R.id.tv_agreement_no_check);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // Without stored consent the auth SDK is not initialized at all; the policy dialog's
        // confirm does that work instead.
        if (!SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
            showPrivacyPolicyDialog();
        } else {
            showAgreement = false;
            // Init must precede preload and login, which use the manager it sets up.
            AliLoginManager.getInstance().init(com.app.model.RuntimeData.getInstance().getContext());
            AliLoginManager.getInstance().preloadLoginPage();
            // false keeps the progress indicator hidden for this automatic start.
            startOneKeyLogin(false);
        }
    }

    @Override
    protected void addViewAction() {
        phoneLoginView.setOnClickListener(clickListener);
        setViewOnClick(R.id.iv_weixin_login, clickListener);
        setViewOnClick(agreementText, clickListener);

        // This local shadows the recommendText field, which is used only for the recommend-count
        // label in onViewCreated.
        SpannableString recommendText = new SpannableString(getString(R.string.login_express_agreement));
        // The first 《…》 pair becomes the user agreement link; +1 includes the closing bracket. The
        // resource must contain 《, or indexOf gives -1 and setSpan throws.
        recommendText.setSpan(userAgreementSpan, recommendText.toString().indexOf("《"), recommendText.toString().indexOf("》") + 1, Spanned
                .SPAN_EXCLUSIVE_INCLUSIVE);
        recommendText.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), recommendText.toString().indexOf("《"),
                recommendText.toString().indexOf("》") + 1, Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
        // lastIndexOf picks the last 《…》 pair for the privacy link; with only one pair, both links
        // cover the same text.
        recommendText.setSpan(privacyPolicySpan, recommendText.toString().lastIndexOf("《"), recommendText.toString().lastIndexOf("》") + 1, Spanned
                .SPAN_EXCLUSIVE_INCLUSIVE);
        recommendText.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFF")), recommendText.toString().lastIndexOf("《"),
                recommendText.toString().lastIndexOf("》") + 1, Spanned
                        .SPAN_EXCLUSIVE_EXCLUSIVE);
        setVisibility(agreementText, showAgreement);
        setVisibility(noCheckAgreementText, !showAgreement);
        if (null != agreementText) {
            // Without LinkMovementMethod the ClickableSpans draw but never receive clicks.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(recommendText);
        }
        if (null != noCheckAgreementText) {
            noCheckAgreementText.setMovementMethod(LinkMovementMethod.getInstance());
            noCheckAgreementText.setText(recommendText);
        }
    }

    @Override
    public void onUserLogin(User user) {
        presenter.fetchClientConfig(user);
    }


    private OnNormalClickListener clickListener = new OnNormalClickListener() {

        @Override
        public void onNormalClick(View v) {
            // Both login buttons pass the same gates in order: the agreement tick, when shown,
            // then stored consent, and only then the login call.
            int viewId = v.getId();
            if (viewId == R.id.ll_phone_login) {
                // Cleared so a later one-key failure falls back to the phone form.
                weChatLogin = false;
                if (showAgreement && !agreementText.isSelected()) {
                    showToast(R.string.please_select_agreement);
                    return;
                }
                // Without consent the dialog runs first; its confirm starts one-key login, not
                // whichever button was pressed.
                if (!SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
                    showPrivacyPolicyDialog();
                } else {
                    startOneKeyLogin(true);
                }
            } else if (viewId == R.id.iv_weixin_login) {
                // Set before the gates so onError sees it even if a gate returns early.
                weChatLogin = true;
                if (showAgreement && !agreementText.isSelected()) {
                    showToast(R.string.please_select_agreement);
                    return;
                }
                if (!SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
                    showPrivacyPolicyDialog();
                } else {
                    loginWithWeChat();
                }
            } else if (viewId == R.id.iv_close) {
                LoginAuWidget.this.finish();
            } else if (viewId == R.id.tv_agreement) {
                // The selected state is the tick the gates read through isSelected.
                agreementText.setSelected(!agreementText.isSelected());
            }
        }

    };

    private WeexCallback weChatCallback = new WeexCallback() {

        @Override
        public void weexCallback(String requestURL, JSONObject params) {
            MLog.i("ansen", "uri:" + requestURL);
            if (TextUtils.equals(requestURL, "app://relieve/cancellation")) {
                // getInteger returns an Integer that is unboxed here, so params must carry user_id
                // on this route.
                final int user_id = params.getInteger("user_id");
                User user = (User) params.get("user");
                weChatLogin = false;
                // The WeChat user is handed to the phone form only when the id is positive; the
                // form opens either way.
                if (user_id > 0) {
                    ControllerManager.getNavigator().putExtra("weixin_user", user);
                }
                presenter.getDataController().showPhoneLogin();
                return;
            }
            User user = presenter.getSessionUser();
            presenter.fetchClientConfig(user);
        }
    };

    protected ClickableSpan userAgreementSpan = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drops the default link underline; the text colour comes from the separate
            // ForegroundColorSpan.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            presenter.getDataController().openUrl("url://m/product_channels/agree", true);
        }
    };

    protected ClickableSpan privacyPolicySpan = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            ControllerManager.getBaseController().openUrl("url://m/product_channels/privacy", true);
        }
    };

    protected void loginWithWeChat() {
        // Returns with a toast when WeChat is absent, leaving weChatLogin set by the caller.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        // The helper is created once and reused; each call resets auth mode and the callback.
        if (null == wechatHelper) {
            wechatHelper = WeChatShareHelper.create(getContext());
        }
        wechatHelper.setAuthMode(true);
        wechatHelper.setCallback(weChatCallback);
    }

    @Override
    public void onLoginSuccess(User user) {
        // The websocket is stopped before leaving the login screen.
        WebSocketManager.getInstance().stop();
        // Only this exact redirect URL leads to profile completion; any other value, null
        // included, opens the main activity as a new task with the old task cleared.
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getDataController().showPerfectInfo();
        } else {
            ControllerManager.getBaseController().startActivityWithFlags(presenter.getMainActivityClass(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    @Override
    public void onPhoneNumber(String number) {
        if (!SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
            showPrivacyPolicyDialog();
        } else {
            weChatLogin = false;
            // An empty number is not put as an extra, so the phone form opens blank.
            if (!TextUtils.isEmpty(number)) {
                ControllerManager.getNavigator().putExtra("phone", number);
            }
            presenter.getDataController().showPhoneLogin();
        }
    }

    private void showPrivacyDisagreeDialog() {
        // Confirm reopens the policy dialog and cancel finishes the screen, so the user cycles
        // between the two dialogs until accepting or leaving.
        GeneralDialog dialog = new GeneralDialog(mActivity, "您需要同意本隐私权政策才能继续使用本产品", "若您不同意本隐私权政策，很遗憾我们将无法为你提供服务。", "查看协议", "仍不同意", "", new GeneralDialog.ConfirmListener() {
            @Override
            public void onConfirm(String tag, String value) {
                showPrivacyPolicyDialog();
            }

            @Override
            public void onCancel(String tag) {
                finish();
            }
        });
        dialog.setContentTextColor(Color.parseColor("#999999"));
        dialog.show();
    }

    private void showPrivacyPolicyDialog() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(getContext());
        dialog.setListener(new PrivacyPolicyDialog.PolicyCallback() {
            @Override
            public void onCancel() {
                showPrivacyDisagreeDialog();
            }

            @Override
            public void onConfirm() {
                // Stored first so every later consent check passes, then the same init, preload
                // and login sequence as onAfterCreate runs, with progress shown.
                SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);
                AliLoginManager.getInstance().init(com.app.model.RuntimeData.getInstance().getContext());
                AliLoginManager.getInstance().preloadLoginPage();
                startOneKeyLogin(true);
            }
        });
        dialog.show();
    }

    /**
     * show controls only the progress indicator; the custom views and UI config are rebuilt on
     * every call.
     */
    private void startOneKeyLogin(boolean show) {
        if (show) {
            showProgress();
        }
        initCustomViews();
        // The factory's builder is overridden here only for options the custom auth view does not
        // supply.
        AuthUIConfig.Builder uiConfigBuilder = AuthUiConfigFactory.getInstance().buildUiConfig(getContext());
        //自定义authview不包含的则自定义view设置
        uiConfigBuilder.setNumberColor(Color.parseColor("#FF393939"))
                .setNumberSize(25)
                .setLogBtnText("一键登录")
                .setLogBtnBackgroundPath("shape_login_bg")
                .setLogBtnTextSize(17)
                .setLogBtnHeight(44)
                .setLogBtnWidth(258)
                .setLogBtnOffsetY(335)
                .setNumFieldOffsetY(290)
                .setNavColor(Color.TRANSPARENT)
                .setNavHidden(false)
                .setNavReturnHidden(true)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarHidden(false)
                .setLogBtnMarginLeftAndRight(20)
                .setWebNavColor(Color.WHITE)
                .setWebNavTextColor(0xff333333)
                .setPrivacyOffsetY_B(15)
                .setCheckboxHidden(false).setNavText("")
                .setAppPrivacyColor(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));
        AliLoginManager.getInstance().login(com.app.model.RuntimeData.getInstance().getContext(), uiConfigBuilder, customViews, new AuthCallback() {
            @Override
            public void onToken(final String token) {
                // View work runs on the main executor; hideProgress precedes the presenter call,
                // which shows its own progress.
                ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // No phone number is sent with the token; the type string names the token
                        // source for the server.
                        presenter.loginWithToken(token, "", "aliyun");
                    }
                });
            }

            @Override
            public void onError(String error) {
                MLog.e("shizhe", "elogin " + error);
                // Progress is hidden on the main executor, but the fallback below runs directly in
                // this callback.
                ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
                // During a WeChat login the failure is ignored so the phone form does not open
                // over it.
                if (weChatLogin) {
                    return;
                }
                presenter.getDataController().showPhoneLogin();
            }

            @Override
            public void onViewCreated(View rootView) {
                try {
                    recommendNumView = rootView.findViewById(R.id.tv_recommend_num);
                    // Any failure here, such as missing client config, is caught and logged,
                    // leaving the label as laid out.
                    int userNum = presenter.getClientConfig().getUser_num();
                    if (null != recommendNumView) {
                        recommendText = new SpannableStringBuilder(String.format(getResources().getString(R.string.login_recommend_num), userNum));
                        // The spans start at index 1 and cover the count's digits, so the format
                        // must put the number right after one leading character; e.g. userNum 1234
                        // colours and enlarges indexes 1 to 4.
                        recommendText.setSpan(new ForegroundColorSpan(0xffff2e2e), 1, String.valueOf(userNum).length() + 1, Spanned
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The size 41 is in dip because the second argument is true.
                        recommendText.setSpan(new AbsoluteSizeSpan(41, true), 1, String.valueOf(userNum).length() + 1, Spanned
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                        recommendNumView.setText(recommendText);
                    }
                } catch (Exception e) {
                    MLog.d("zalbert", e.toString());
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onEvent(String type, Object jo, PhoneNumberAuthHelper mPnhHelper) {
                // These type strings are the keyMap values set in initCustomViews; "close" is
                // accepted and ignored.
                if ("wechat".equals(type)) {
                    loginWithWeChat();
                } else if ("switch".equals(type)) {
                    presenter.getDataController().showPhoneLogin();
                } else if ("close".equals(type)) {

                }
            }
        });
    }

    private void initCustomViews() {
        customViews = new ArrayList<>();
        // Cleared so onViewCreated fills only the label in the newly shown auth page.
        recommendNumView = null;
        ArrayMap<Integer, String> keyMap = new ArrayMap<>();
        // Both views sit in the custom auth layout; the strings are the event types onEvent
        // matches.
        keyMap.put(R.id.tv_switch, "switch");
        keyMap.put(R.id.iv_weixin_login, "wechat");
        AuthViewItem authViewItem = new AuthViewItem(R.layout.layout_custom_bg_au, keyMap);
        customViews.add(authViewItem);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the auth manager set up by init when the screen is destroyed.
        AliLoginManager.getInstance().release();
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            // The presenter is kept across calls, but imagePresenter is replaced with a new
            // instance every time this runs.
            presenter = new LoginPresenter(this);
        }
        imagePresenter = new ImagePresenter(-1);
        return presenter;
    }

}
