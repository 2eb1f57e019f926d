/*
 * Singleton that drives one-tap phone number login through PhoneNumberAuthHelper. init creates the
 * helper and starts an environment check; its listener sets envSupported and envPassed and, on the
 * passing code, preloads the login page. login then builds the authorization page from the
 * caller's UI builder and custom views, installs a token listener and requests a token, reporting
 * the token, page events, errors and the end of the flow to the stored AuthCallback. release tears
 * down the helper's page, drops the callback and clears initialized so the next init sets
 * everything up again.
 */
package com.app.login;

import android.app.Activity;
import android.content.Context;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.model.RuntimeData;
import com.melvetro.beeprobe.Probe;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AliLoginManager {

  /**
   * The holder idiom creates the instance lazily on the first getInstance call, with class
   * initialisation making that creation thread safe.
   */
  protected static class InstanceHolder {
    public static AliLoginManager instance = new AliLoginManager();
  }

  private AliLoginManager() {

  }

  public static AliLoginManager getInstance() {
    return AliLoginManager.InstanceHolder.instance;
  }

  private PhoneNumberAuthHelper authHelper;
  /**
   * Starts true; only the environment failure callback sets it false, and init resets it to true.
   */
  private boolean envSupported = true;
  private boolean initialized = false;
  private TokenResultListener loginListener;
  private TokenResultListener envListener;
  private AuthCallback callback;
  private String token;
  /**
   * Set when the environment check returns the accepted code; cleared on a failure response or
   * when the success response cannot be parsed.
   */
  public boolean envPassed = false;

  public final void init(Context context) {
    // Repeated calls are ignored until release clears initialized, so the listener and helper are
    // created once per cycle.
    if (initialized) {
      return;
    }
    envSupported = true;
    envListener = new TokenResultListener() {
      @Override
      public void onTokenSuccess(String response) {
        try {
          Log.i("AliLoginManger", "checkEnvAvailable：" + response);
          TokenRet tokenRet = TokenRet.fromJson(response);
          // Only this response code marks the environment as passed and starts preloading; any
          // other success code leaves envPassed unchanged.
          if ("600024".equals(tokenRet.getCode())) {
            envPassed = true;
            preloadLoginPage();
          }
        } catch (Exception e) {
          envPassed = false;
          e.printStackTrace();
        }
      }

      @Override
      public void onTokenFailed(String response) {
        // Once this is set, later login calls fail straight away until init runs again after
        // release.
        envSupported = false;
        envPassed = false;
        // callback is assigned in login, so an environment failure arriving before any login is
        // only logged.
        if (callback != null) {
          callback.onError("环境检查失败,使用其他登录方式");
        }
        Log.e("AliLoginManger", "checkEnvAvailable：" + response);
      }
    };

    // envListener is passed as the helper's listener here, so the environment check result is
    // delivered to it until login installs its own listener.
    authHelper = PhoneNumberAuthHelper.getInstance(context, envListener);
    authHelper.getReporter().setLoggerEnable(true);
    authHelper.setAuthSDKInfo("AUTH_SDK_INFO_PLACEHOLDER");
    authHelper.checkEnvAvailable(2);
    initialized = true;
  }

  // 自定义界面配置
  private void configureLoginPage(AuthUIConfig.Builder authUIConfigBuilder, List<AuthViewItem> viewItemList, AuthCallback callback) {
    // The current activity is captured once, and the back-button branch below finishes this same
    // activity even if another one is current by then.
    Activity currentActivity = RuntimeData.getInstance().getCurrentActivity();
    if (currentActivity instanceof CoreActivity) {
      CoreActivity coreActivity = (CoreActivity) currentActivity;
      coreActivity.hideProgress();
    }

    // 通过AuthUIControlClickListener，设置点击事件回调
    authHelper.setUIClickListener(new AuthUIControlClickListener() {
      @Override
      public void onClick(String code, Context context, String jsonObj) {
        try {
          JSONObject jsonObject = new JSONObject(jsonObj);
          switch (code) {
            // 点击了授权页返回按钮
            case "700000":
              Log.e("AliLoginManger", "点击了授权页默认返回按钮");
              // 销毁弹窗
              release();
              // Runs after release has already called onFinish and cleared the stored callback.
              currentActivity.finish();
              break;
            // 点击了授权页默认切换其他登录方式
            case "700001":
              if (null != callback) {
                callback.onEvent("700001", null, authHelper);
              }
              Log.e("AliLoginManger", "点击了授权页默认切换其他登录方式");
              break;
            // 未勾选协议时回调
            case "700002":
              // The event fires only when the agreement box is unchecked; JSON without isChecked
              // throws a JSONException that is caught and printed.
              if (!jsonObject.getBoolean("isChecked")) {
                if (null != callback) {
                  callback.onEvent("700002", null, authHelper);
                }
              }
              break;
            // 点击 checkbox 事件
            case "700003":
              if (null != callback) {
                callback.onEvent("700003", jsonObject.getBoolean("isChecked"), authHelper);
              }
              Log.e("AliLoginManger", "checkbox状态变为" + jsonObject.getBoolean("isChecked"));
              break;
            // 点击协议富文本文字事件
            case "700004":
              if (null != callback) {
                // Agreement text taps are forwarded under the key 700002 with a value such as
                // "name: X, url: Y", so callbacks see the same key as the unchecked-agreement
                // event.
                callback.onEvent("700002", "name: " + jsonObject.getString("name") + ", url: " + jsonObject.getString("url"), authHelper);
              }
              Log.e("AliLoginManger", "点击协议，name: " + jsonObject.getString("name") + ", url: " + jsonObject.getString("url"));
              break;

            default:
              break;
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });

    // 设置自定义view
    authHelper.removeAuthRegisterXmlConfig();
    // Clears custom views from any earlier login before adding the current list, so repeated
    // logins do not stack them.
    authHelper.removeAuthRegisterViewConfig();

    for (AuthViewItem viewItem : viewItemList) {
      // A layoutId of -1 means the item supplies a ready View; otherwise the helper inflates the
      // layout and viewTexts supplies the click handlers.
      if (viewItem.getLayoutId() != -1) {
        ArrayMap<Integer, String> viewTexts = viewItem.getViewTexts();
        // Layout items without a viewTexts map are skipped and never registered.
        if (viewTexts != null) {
          AuthRegisterXmlConfig.Builder builder = new AuthRegisterXmlConfig.Builder();
          builder.setLayout(viewItem.getLayoutId(), new AbstractPnsViewDelegate() {
            @Override
            public void onViewCreated(View view) {
              if (null == callback) return;
              // Each id in viewTexts whose view exists in the inflated layout gets a listener that
              // sends its mapped string as the event key; ids missing from the layout are ignored.
              for (Integer key : viewItem.getViewTexts().keySet()) {
                if (null != findViewById(key)) {
                  findViewById(key).setOnClickListener(view1 -> dispatchClick(callback, viewTexts, key, view1));
                }
              }
              // Reached only when a callback exists, after the click listeners are attached.
              callback.onViewCreated(view);
            }

            private void dispatchClick(AuthCallback callback, ArrayMap<Integer, String> map, Integer key, View view) {
              callback.onEvent(map.get(key), null, authHelper);
            }
          });
          authHelper.addAuthRegisterXmlConfig(builder.build());
        }
      } else {
        AuthRegisterViewConfig.Builder builder = new AuthRegisterViewConfig.Builder()
            .setView(viewItem.getView())
            .setRootViewId(0);

        // Without customClick the view is registered with no click handling from this class.
        if (viewItem.isCustomClick()) {
          builder.setCustomInterface(new CustomInterface() {
            @Override
            public void onClick(Context context) {
              if (null != callback) {
                callback.onEvent(viewItem.getViewKey(), context, authHelper);
              }
            }
          });
        }
        authHelper.addAuthRegistViewConfig(viewItem.getViewKey(), builder.build());
      }
    }

    // Applied after the click listener and custom views are in place; create is called on every
    // login, so the caller's builder can be reused.
    authHelper.setAuthUIConfig(authUIConfigBuilder.create());
  }

  public final void preloadLoginPage() {
    int timeOut = 5000;
    authHelper.accelerateLoginPage(timeOut, new PreLoginResultListener() {
      @Override
      public void onTokenSuccess(String vendor) {
        // Records the preload outcome as "1" or "0" under the key o on Probe.
        Probe.getInstance().putExtra("o", "1");
        Log.e("AliLoginManger", "预取号成功: " + vendor);
      }

      @Override
      public void onTokenFailed(String vendor, String msg) {
        Probe.getInstance().putExtra("o", "0");
        Log.e("AliLoginManger", "预取号失败：, " + msg);
      }
    });
  }

  public void login(Context context, AuthUIConfig.Builder builder, List<AuthViewItem> viewItemList, AuthCallback callback) {
    // Stored before the environment branch so later helper events and release report to this
    // callback.
    this.callback = callback;
    if (this.envSupported) {
      requestLoginToken(context, builder, viewItemList, callback);
    } else {
      // When the environment check has failed, the login listener is cleared and the error goes to
      // the caller without showing the page.
      authHelper.setAuthListener(null);
      if (null != callback) {
        callback.onError("环境检查失败,使用其他登录方式");
      }
    }
  }

  private void notifyToken(String token) {
    if (null != callback) {
      callback.onToken(token);
    }
  }

  private void showLoading() {
    AppCompatActivity appCompatActivity = RuntimeData.getInstance().getCurrentActivity();
    if (appCompatActivity instanceof CoreActivity) {
      CoreActivity coreActivity = (CoreActivity) appCompatActivity;
      coreActivity.showProgress();
    }
  }

  private void hideLoading() {
    AppCompatActivity appCompatActivity = RuntimeData.getInstance().getCurrentActivity();
    if (appCompatActivity instanceof CoreActivity) {
      CoreActivity coreActivity = (CoreActivity) appCompatActivity;
      coreActivity.hideProgress();
    }
    authHelper.hideLoginLoading();
  }

  private void requestLoginToken(Context context, AuthUIConfig.Builder builder, List<AuthViewItem> viewItemList, AuthCallback callback) {
    // The page must be configured before getLoginToken so the custom views and click listener
    // apply to this launch.
    this.configureLoginPage(builder, viewItemList, callback);

    loginListener = new TokenResultListener() {
      @Override
      public void onTokenSuccess(String response) {
        // Loading is hidden on every success response, including the page-shown code that comes
        // before the token code.
        hideLoading();
        try {
          TokenRet tokenRet = TokenRet.fromJson(response);
          if ("600001".equals(tokenRet.getCode())) {
            Log.i("AliLoginManger", "唤起授权页成功：" + response);
          }
          if ("600000".equals(tokenRet.getCode())) {
            // 不输出包含token的原始响应
            Log.i("AliLoginManger", "获取token成功：" + tokenRet.getCode());
            // The token is kept in the field as well as sent to the callback.
            token = tokenRet.getToken();
            notifyToken(token);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onTokenFailed(String response) {
        Log.e("AliLoginManger", "获取token失败：" + response);
        hideLoading();
        try {
          TokenRet tokenRet = TokenRet.fromJson(response);
          // 700000, the code the click handler treats as the back button, produces no error
          // message here.
          if (!"700000".equals(tokenRet.getCode())) {
            if (null != callback) {
              callback.onError("一键登录失败！");
            }
          }
        } catch (Exception e) {
          // An unparseable response still reports an error before cleanup.
          if (null != callback) {
            callback.onError("意料之外的错误！");
          }
          e.printStackTrace();
        }
        // Every failure ends the flow: release calls onFinish, clears the callback and shuts the
        // helper's page.
        release();
        authHelper.setAuthListener(null);
      }
    };

    authHelper.setAuthListener(loginListener);
    authHelper.getLoginToken(context, 5000);
    // Shown after the token request; both listener callbacks hide it again.
    showLoading();
  }

  // 销毁资源
  public void release() {
    // onFinish fires before the callback is dropped, so each stored callback gets at most one
    // finish notification.
    if (null != callback) {
      callback.onFinish();
    }
    callback = null;
    if (null != authHelper) {
      authHelper.setAuthListener(null);
      authHelper.hideLoginLoading();
      authHelper.quitLoginPage();
      authHelper.onDestroy();
    }
    // authHelper is kept but initialized is cleared, so the next init builds a new listener and
    // helper.
    this.initialized = false;
  }

}
