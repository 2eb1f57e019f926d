/*
 * Launch screen that sets its layout before the base content setup. After the base SDK
 * registration it starts the face-effect renderer and crash reporting, then initialises the login
 * manager with the shared application context.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.app.activity.BaseLauncherActivity;
import com.app.login.AliLoginManager;
import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.faceunity.FURenderer;
import com.tencent.bugly.crashreport.CrashReport;
import com.bravatro.assemble.R;

/**
 * 启动界面
 */
public class LauncherActivity extends BaseLauncherActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_launcher);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    public void registerSDK() {
        super.registerSDK();

        //初始化魔颜相关SDK
        FURenderer.initFURenderer(this);

        //初始化Bugly
        initCrashReport();
        AliLoginManager.getInstance().init(RuntimeData.getInstance().getContext());
    }
    
    // 初始化Bugly的Crash上报
    private void initCrashReport() {
        AppConfig appConfig = RuntimeData.getInstance().getAppConfig();
        // Crash reporting starts only when the config has a non-empty id; a null or empty id skips
        // it.
        if (!TextUtils.isEmpty(appConfig.buglyId)) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(RuntimeData.getInstance().getContext());
            // Appending an empty string turns version_name into a String, whatever its declared
            // type.
            strategy.setAppVersion(appConfig.version_name + "");
            strategy.setAppPackageName(RuntimeData.getInstance().getContext().getPackageName());
            strategy.setAppChannel(appConfig.channel);
            // The config's debug flag becomes the crash library's debug mode.
            CrashReport.initCrashReport(RuntimeData.getInstance().getContext(), appConfig.buglyId, appConfig.getDebug(), strategy);
        }
    }

}
