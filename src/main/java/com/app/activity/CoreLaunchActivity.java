/*
 * Base launch screen that, once created, records itself as RuntimeData's current activity and
 * starts a new app session. It then runs the startup steps in a fixed order on a posted Runnable:
 * third-party SDK setup, lazy RuntimeData init, URL scheme parsing, permission checks, SDK
 * registration, a foreground report and a location fetch. Subclasses fill in the empty hooks and
 * the privacy dialog.
 */
package com.app.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.app.controller.ControllerManager;
import com.app.controller.ServiceProvider;
import com.app.core.R;
import com.app.model.CustomerCallback;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.permission.PermissionManager2;
import com.app.util.MLog;

//启动页
public abstract class CoreLaunchActivity extends CoreActivity {

    //Bundle savedInstanceState  是数据是否恢复，否 执行首次
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is in place while the base onCreate runs.
        isLazyRuntimeData = false;
        super.onCreate(savedInstanceState);

        this.netUnableCanCancel = false;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        RuntimeData.getInstance().setCurrentActivity(this);
        this.afterPrivacyPolicyDialog();
        // Runs before the posted startup steps, which execute only on a later pass of the main
        // looper.
        RuntimeData.getInstance().newAppSession();
    }

    protected void afterPrivacyPolicyDialog(){
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                MLog.i("ansen","CoreLauncheActivity onAfterCreate");
                initThirdSDK();
                RuntimeData.getInstance().initLazy();
                processAndroidScheme();
                checkPermissions();
                registerSDK();
                // Called directly after initLazy; becomeActive reports nothing unless
                // RuntimeData.isInit is set and the privacy-or-login check passes.
                CoreApplication.getApplication().becomeActive();
                getLocation();
                MLog.r("进入启动页");
            }
        });
    }

    protected abstract void showPrivacyPolicyDialog(CustomerCallback customerCallback);


    protected void initThirdSDK() {}

    public void checkPermissions(){}

    public void registerSDK() {}

    public void getLocation(){
        //同步位置
        boolean isLogin = RuntimeData.getInstance().isLogin;
        // This condition reduces to: logged in, or location permissions granted.
        if((!isLogin && PermissionManager2.getInstance().hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) || isLogin){
            ServiceProvider.getNavigator().fetchLocation((RequestDataCallback) null);
        }
    }

    protected void processAndroidScheme() {
        //处理URL Scheme
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        String uriPath = intent.getDataString();

        Log.e("ansen", "scheme:"+scheme+" uriPath:"+uriPath+" getData:"+intent.getData());
        if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(uriPath)) {
            int index = uriPath.indexOf("?");
            String parame = uriPath.substring(index + 1, uriPath.length());
            uri = parame;
            MLog.i("ansen", "uri:"+uri);
        }

    }

    public void startRequestData(){}

    protected void netCanUse() {}

    @Override
    public void netUnablePrompt() {
        hideProgress();
        showToast(R.string.net_unable_prompt);
    }

    public void requestDataFail(String error) {
        if (!TextUtils.isEmpty(error)) {
            showToast(error);
        }
    }

    /**
     * 进入主页
     */
    protected void gotoMain() {
        ControllerManager.getBaseController().showMain("");
    }

    /**
     * Query part of the launching URI; it stays empty when the intent carried no scheme or no
     * data.
     */
    protected String uri = "";
}
