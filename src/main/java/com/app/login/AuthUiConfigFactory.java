/*
 * Singleton that builds the authorization page's UI config: agreement links resolved through
 * RuntimeData, colours, text sizes, hidden status and navigation elements, named background and
 * logo resources, and screen orientation.
 */
package com.app.login;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;

import com.app.model.RuntimeData;
import com.mobile.auth.gatewayauth.AuthUIConfig;

public class AuthUiConfigFactory {

  /**
   * Number text colour as a hex string, parsed on each build.
   */
  private String numberColor = "#CFCFCF";

  protected static class InstanceHolder {
    public static AuthUiConfigFactory instance = new AuthUiConfigFactory();
  }

  private AuthUiConfigFactory() {

  }

  public static AuthUiConfigFactory getInstance() {
    return AuthUiConfigFactory.InstanceHolder.instance;
  }

  public AuthUIConfig.Builder buildUiConfig(Context context) {

    int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    // On API level 26 the orientation follows the activity behind instead of sensor portrait.
    if (Build.VERSION.SDK_INT == 26) {
      orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
    }
    // A new builder is returned on each call, so callers can adjust it before login calls create
    // on it.
    AuthUIConfig.Builder builder = new AuthUIConfig.Builder()
        // 设置协议文字颜色
        .setAppPrivacyColor(
            Color.GRAY,
            Color.parseColor("#6B7CD4"))
        .setAppPrivacyOne("《用户协议》",
            RuntimeData.getInstance()
                .getWebViewUrl("url://m/product_channels/agree"))
        .setAppPrivacyTwo("《隐私协议》",
            RuntimeData.getInstance()
                .getWebViewUrl("url://m/product_channels/privacy"))
        // 设置隐私条款的前缀和后缀的文字
        .setVendorPrivacyPrefix("《")
        .setVendorPrivacySuffix("》")
        // 隐私条款底部偏移
        .setPrivacyOffsetY_B(22)
        // 设置状态栏是否隐藏
        .setStatusBarHidden(false)
        .setStatusBarUIFlag(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        // 设置导航栏是否隐藏
        .setNavHidden(true)
        .setSwitchAccHidden(true)
        .setLightColor(false)
        // 设置webview顶部导航栏标题文字大小 单位sp
        .setWebNavTextSize(20)
        .setSloganHidden(true)
        .setCheckboxHidden(true)
        .setPrivacyState(true)
        // 设置号码栏的字体颜色
        .setNumberColor(Color.parseColor(numberColor))
        // 设置登录按钮字号
        .setLogBtnTextSize(17)
        // 设置登录按钮背景图片
        .setLogBtnBackgroundPath("shape_main_color_bg")
        // 设置页面背景图片
        .setPageBackgroundPath("page_background_color")
        .setLogoImgPath("ic_launcher_round")
        // 设置适配方案
        .setScreenOrientation(orientation)
    ;

    return builder;
  }
}
