package com.bravatro.assemble;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.app.controller.BaseApplication;
import com.app.controller.ServiceProvider;
import com.app.controller.api.GlideImageLoader;
import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.app.receiver.NotificationReceiver;
import com.app.util.FileUtil;
import com.app.util.MLog;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.navigation.AppNavigator;
import com.melvetro.beeprobe.Probe;
import com.melvetro.beeprobe.ProbeCallback;
import com.melvetro.beeprobe.service.DetectService;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Fills the app's AppConfig from its settings and starts the runtime with it.
 */
public class MainApplication extends BaseApplication {

    /**
     * The system property naming the API server (scheme, host and port); without it the string
     * resource api_url is used.
     */
    public static final String API_URL_PROPERTY = "assemble.api_url";

    @Override
    public void onCreate() {
        super.onCreate();
        // every list's pull-to-refresh header and load-more footer; the footer carries the id that
        // BaseFragment and BaseWidget look it up by
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            ClassicsFooter footer = new ClassicsFooter(context);
            footer.setId(R.id.classicsfooter);
            return footer;
        });
        AppConfig appConfig = new AppConfig();
        appConfig.apiUrl = System.getProperty(API_URL_PROPERTY, getString(R.string.api_url));
        appConfig.xCode = getString(R.string.app_xcode);
        appConfig.channel = getString(R.string.app_channel);
        appConfig.buglyId = getString(R.string.bugly_id);
        appConfig.agoraId = getString(R.string.agora_id);
        appConfig.qqConfig = new AppConfig.QQConfig();
        appConfig.qqConfig.appid = getString(R.string.qq_app_id);
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            appConfig.version_code = info.versionCode;
            appConfig.version_name = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            MLog.e("app", "no package info: " + e);
        }
        appConfig.setDebug((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        appConfig.startActivity = LauncherActivity.class;
        appConfig.mainActivity = MainActivity.class;
        appConfig.shortcutClassName = LauncherActivity.class.getName();
        appConfig.iconResourceId = R.drawable.ic_app;
        appConfig.notificationIcon = R.drawable.ic_app;
        appConfig.messageReceiver = NotificationReceiver.class;
        appConfig.appFunctionRouter = new AppNavigator();
        ServiceProvider.getNavigator().initializeRuntime(this, appConfig, BaseRuntimeData.getInstance());
        // every picture and avatar loads through it, with its disk cache where the settings' cache size and clearing look
        GlideImageLoader.getDefaultInstance().init(this, FileUtil.getImageCachePath());
        // the device probe whose reports requests carry and which records each picture pick
        Probe.getInstance().init(new ProbeCallback() {
            @Override
            public String fileDirectory() {
                return getFilesDir().getPath();
            }

            @Override
            public String getData(String data) {
                return data;
            }
        }, this, null, DetectService.class);
    }
}
