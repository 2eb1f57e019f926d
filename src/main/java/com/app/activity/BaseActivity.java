/*
 * Base screen that styles the status bar before creation, then after creation turns off autofill
 * and asks a FishAdPresenter for this page's ads. The presenter answers through the AdView
 * callbacks onAdDialog, onAdFloat and onAdBanner. On each resume it reads the popup and push-URL
 * navigator extras and opens whatever they hold. It also shares to WeChat, downloading a QR image
 * on the IO executor and sharing it on the main executor. A touch that ends outside the focused
 * EditText hides the keyboard, and on destroy it clears view drawables and releases the share
 * helper and ad presenter.
 */
package com.app.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.base.R;
import com.app.concurrent.ThreadPoolManager;
import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.controller.api.GlideImageLoader;
import com.app.dialog.AdDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.Fish;
import com.app.presenter.FishAdPresenter;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.view.AdView;
import com.app.views.AdFloatView;
import com.app.wechat.WeChatShareHelper;
import com.app.weex.WeexCallback;

import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class BaseActivity extends SimpleCoreActivity implements AdView, CustomAdapt {

    /**
     * Checked only in pullAdData, so setShowAd(false) suppresses ads only for pullAdData calls
     * made after it.
     */
    private boolean showAd = true;
    /**
     * Created lazily in weixinShare; released and set to null in onDestroy.
     */
    private WeChatShareHelper weiXinPresenter;
    private GlideImageLoader imageController;
    /**
     * Created lazily in pullAdData and passed to every ad dialog or float view built here;
     * destroyed and nulled in onDestroy, so ad views built after that would receive null.
     */
    private FishAdPresenter fishPresenter;

    @Override
    protected void onBeforeCreate(Bundle bundle) {
        super.onBeforeCreate(bundle);
        if (RuntimeData.getInstance().getAppConfig().darkStatusBarTitle) {
            StatusBarHelper.setStatusBarDarkMode(this);
            Window window = getWindow();
            window.setStatusBarColor(Color.parseColor("#191626"));
        } else {
            StatusBarHelper.setStatusBarLightMode(this);
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {

        super.onAfterCreate(savedInstanceState);
        // setImportantForAutofill exists only from API 26 (O), so older devices skip it; excluding
        // descendants takes the whole window out of autofill.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && getWindow() != null) {
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
        MLog.i("delmar", this.getClass().getName() + " onAfterCreate showAd:" + showAd);
        pullAdData();

    }

    /**
     * 请求数据
     */
    public void pullAdData() {
        if (fishPresenter == null) {
            fishPresenter = new FishAdPresenter(this);
        }
        if (!fishPresenter.getAppConfig().showAd) {
            MLog.i("delmar", this.getClass().getName() + " 当前APP不显示广告");
            return;
        }
        if (!showAd) {
            MLog.i("delmar", this.getClass().getName() + " 当前页面不显示广告");
            return;
        }

        fishPresenter.setPage(className);
        fishPresenter.loadFishes(1, className);

    }

    @Override
    protected void onResume() {
        super.onResume();
        String popupDialog = (String) ServiceProvider.getNavigator().getExtra("popup_dialog", true);
        if (!TextUtils.isEmpty(popupDialog)) {
            ServiceProvider.getNavigator().getRouter().routeUrl(popupDialog);
        }

        final String pushUrl = (String) ServiceProvider.getNavigator().getExtra("push_notify_url", true);
        if (!TextUtils.isEmpty(pushUrl)) {
            MLog.d("baselauncher 转发过来的client_url", pushUrl);
            ControllerManager.getUserApi().reportPush(pushUrl, null);
            ControllerManager.getBaseController().openUrl(pushUrl);
        }
    }

    public void setCamera(boolean isCameraFont) {
        // The key is the user id followed by open_camera, so each user keeps a separate flag; for
        // id 42 the key is 42open_camera.
        SPManager.getInstance().putBoolean(BaseRuntimeData.getInstance().getUser().getId() + "open_camera", isCameraFont);
    }

    /**
     * 分享微信公众号
     */
    public void shareWeixinOpen(final String weixinOpenUrl) {
        if (imageController == null) {
            imageController = GlideImageLoader.getDefaultInstance();
        }
        MLog.i("tiven", "weixinOpenUrl:" + weixinOpenUrl);
        ThreadPoolManager.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                imageController.fetchBitmap(weixinOpenUrl, false, new RequestDataCallback<Bitmap>() {
                    @Override
                    public void dataCallback(final Bitmap obj) {
                        MLog.i("tiven", "下载微信公众号二维码结果：" + obj);
                        ThreadPoolManager.getInstance().getMainExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (obj != null) {
                                    ShareB shareBean = new ShareB();
                                    shareBean.setImg_bitmap(obj);
                                    weixinShare(shareBean);
                                }
                            }
                        });

                    }
                });
            }
        });

    }

    /**
     * 微信分享
     */
    public void weixinShare(ShareB shareBean) {
        if (shareBean.callback == null) {//如果不是调用者自带回调
            shareBean.callback = new WeexCallback() {
                @Override
                public void weexCallback(String function, JSONObject params) {
                    //-4 用户拒绝授权；-2 用户取消分享
                    int status = params.getInteger("status");
                    // Status 0 finishes this activity, -4 shows a refusal toast, and any other
                    // value, -2 included, does nothing.
                    switch (status) {
                        case -4://用户拒绝授权
                            showToast(R.string.share_refused);
                            break;
                        case -2://用户取消分享
                            break;
                        case 0:    //分享成功
                            finish();
                            break;
                    }
                }
            };
        }
        if (!Util.isWeChatAppInstalled(this)) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        if (weiXinPresenter == null) {
            weiXinPresenter = WeChatShareHelper.getInstance(getApplicationContext());
        }
        if (weiXinPresenter.isWeChatSupported()) {
            //不是本地bitmap分享
            if (shareBean.getImg_bitmap() == null) {
                weiXinPresenter.share(shareBean.isMements, shareBean);
            } else {
                weiXinPresenter.shareBitmap(shareBean);
            }
        } else {
            showToast(R.string.micro_channel_installed);
        }

    }
    protected final void setText(int textViewId, CharSequence text) {
        // Does nothing when no view has the given id.
        TextView textView = (TextView) findViewById(textViewId);
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    protected void onDestroy() {
        // Drawables are cleared from the first child of the content frame down, before
        // super.onDestroy runs; presenters are released after it.
        ViewGroup viewGroup = findViewById(android.R.id.content);//获取整个页面
        View view = viewGroup.getChildAt(0);
        traverse(view);
        super.onDestroy();
        if (weiXinPresenter != null) {
            weiXinPresenter.release();
            weiXinPresenter = null;
        }
        if (fishPresenter != null) {
            fishPresenter.onDestroy();
            fishPresenter = null;
        }

    }

    /**
     * Walks the tree depth-first. Every child has its background cleared, and child ViewGroups are
     * walked in turn. ImageViews also lose their drawable, while EditTexts keep everything except
     * their background.
     */
    protected void traverse(View view) {
        if (view == null) return;
        ViewGroup viewGroup = (ViewGroup) view;
        int size = viewGroup.getChildCount();
        View childView;
        for (int i = 0; i < size; i++) {
            childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                childView.setBackground(null);
                traverse(childView);
            } else {
                if (childView != null) {
                    childView.setBackground(null);
                }

                if (childView instanceof ImageView) {
                    ((ImageView) childView).setImageDrawable(null);
                } else if (childView instanceof EditText) {
                    // EditText不做处理
                }

            }
        }
    }

    @Override
    public void onAdDialog(Fish fish) {
        // Each ad callback builds a fresh view bound to the shared fishPresenter.
        new AdDialog(getActivity(), fishPresenter).showAd(fish);
    }

    @Override
    public void onAdFloat(Fish fish) {
        // The float ad is placed in the view with id svga_ad_float.
        new AdFloatView(this, fishPresenter, fish).showFloatInContent(R.id.svga_ad_float);
    }

    @Override
    public void onAdBanner(List<Fish> list) {

        // Only the first Fish becomes a banner; a null or empty list shows nothing.
        if (list != null && !list.isEmpty()) {
            new AdFloatView(getActivity(), fishPresenter, list.get(0)).attachBannerToContent();
        }
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on ACTION_UP, and the event always goes on to super, so hiding the keyboard
        // never consumes the touch.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (shouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /***
     * 根据点击的位置和当前的view来判断是否隐藏键盘，因为当用户点击EditText时就没有必要的隐藏
     */
    protected boolean shouldHideKeyboard(View v, MotionEvent ev) {

        // Compares the touch point with the focused EditText's window bounds, edges excluded. For
        // an EditText at (20,100) sized 200x50, a touch at (100,120) lies inside and returns
        // false, while (100,300) returns true. A null or non-EditText focus returns false.
        if (v != null && (v instanceof EditText)) {
            int[] t = {0, 0};
            v.getLocationInWindow(t);
            int left = t[0],
                    top = t[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();

            return !(ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom);

        }
        return false;
    }

    @Override
    public void setRightText(String str) {
        super.setRightText(str);
    }

    public boolean isAuthVersion() {
        // With no auth_version extra the result is false.
        AuthVersion authVersion = (AuthVersion) ControllerManager.getNavigator().getExtra("auth_version", false);
        return authVersion != null ? authVersion.isIs_auth_version() : false;
    }

    public boolean isAuthBlockDistrict() {
        AuthVersion authVersion = (AuthVersion) ServiceProvider.getNavigator().getExtra("auth_version", false);
        return authVersion != null ? authVersion.isIs_auth_block_district() : false;
    }

    public void customBus(final Object response) {

    }

    @Override
    public float getSizeInDp() {
        return 360;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }
}
