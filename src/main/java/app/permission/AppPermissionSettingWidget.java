/*
 * Shows a screen that guides the user through device settings for message delivery: floating
 * window, battery optimization, notifications, auto-start and badges. Each item has a setting
 * button and an open label, and the code swaps which one is visible once the permission is
 * detected: at creation for the floating window, and on each resume for battery and notification
 * state. Texts depend on the session user's isMan flag. Guide images fetched by the presenter come
 * back through showImages and fill a horizontal list.
 */
package app.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseWidget;
import com.app.dialog.CustomConfirmDialog;
import com.app.listener.ConfirmCallback;
import com.app.model.RuntimeData;
import com.app.presenter.BasePresenter;
import com.app.util.AutoStartSetting;
import com.app.util.BaseUtil;
import com.app.util.MLog;
import com.app.util.NotificationUtil;
import com.app.util.SPManager;
import com.umeng.analytics.MobclickAgent;
import com.yhao.floatwindow.FloatActivity;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.PermissionUtil;

public class AppPermissionSettingWidget extends BaseWidget implements PermissionSettingView {

    /**
     * Created lazily in getPresenter; onCreateContent uses it without a null check, so
     * getPresenter has to have run first.
     */
    private PermissionSettingPresenter presenter;
    private RecyclerView recyclerView;

    public AppPermissionSettingWidget(Context context) {
        super(context);
    }

    public AppPermissionSettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppPermissionSettingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_permission_setting_nsss);
        // Only the granted case is applied here; otherwise the layout's default visibility stays
        // until a request succeeds.
        if (PermissionUtil.hasPermission(getContext())) {
            setVisibility(R.id.tv_suspended_window_setting, View.INVISIBLE);
            setVisibility(R.id.tv_suspended_window_open, View.VISIBLE);
        }
        // Both branches set the same seven text views, so either user type leaves none of them
        // unset.
        if (presenter.getSessionUser().isMan()){
            setText(R.id.tv_title,"为了不错过小姐姐的消息，建议进行如下设置：");
            setText(R.id.tv_power_mode_content,"若开启了省电模式，可能导致无法收到她发来的问候通知，建议关闭省电模式。");
            setText(R.id.tv_notification_authority_content,"开启通知权限，不错过她的每一条消息。开启顶部预览和锁屏显示。");
            setText(R.id.tv_suspended_window_content,"为了可以及时的看到她给你的消息，请允许开启悬浮窗。");
            setText(R.id.tv_corner_marker_content,"未读角标开启，方便查看未读消息数。");
            setText(R.id.tv_battery_optimization_content,"将本产品加入保护名单中，这样就可以随时接收美女的消息。");
            setText(R.id.tv_back_authority_content,"开启后台运行权限，可保证应用保持连接，避免进程被误杀，任何时候都不会错过你的缘分。");
        }else{
            setText(R.id.tv_title,"为了不错过红包，建议进行如下设置：");
            setText(R.id.tv_power_mode_content,"若开启了省电模式，可能导致无法收到红包通知，建议关闭省电模式。");
            setText(R.id.tv_notification_authority_content,"开启通知权限，不错过小哥哥红包礼物。");
            setText(R.id.tv_suspended_window_content,"为了可以获得更多收益，请允许开启悬浮窗。");
            setText(R.id.tv_corner_marker_content,"未读角标开启，方便查看未读消息数。");
            setText(R.id.tv_battery_optimization_content,"将本产品加入保护名单中，就能长时间保持在线状态，让更多大方的小哥哥看到你～");
            setText(R.id.tv_back_authority_content,"开启后台运行权限，不会错过礼物红包。");
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Horizontal list; its adapter is only attached later, in showImages.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The request starts after recyclerView is assigned, because showImages drops the images
        // while it is null.
        presenter.loadGuide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume so returning from the system screen updates the labels; only the
        // granted direction is applied.
        if (BaseUtil.isIgnoringBatteryOptimizations(getContext())) {
            setVisibility(R.id.tv_battery_optimization_setting, View.INVISIBLE);
            setVisibility(R.id.tv_battery_optimization_open, View.VISIBLE);
        }
        // A null context counts as disabled. Both labels are set on every resume, so turning
        // notifications off in settings shows the setting button again.
        boolean notificationEnabled = getContext() != null && NotificationUtil.isNotifyEnabled(getContext());
        if (!notificationEnabled) {
            setVisibility(R.id.tv_notification_authority_open, View.INVISIBLE);
            setVisibility(R.id.tv_notification_setting, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_notification_authority_open, View.VISIBLE);
            setVisibility(R.id.tv_notification_setting, View.INVISIBLE);
        }
    }

    @Override
    protected void addViewAction() {
        // All five buttons share one listener that dispatches by view id.
        setViewOnClick(R.id.tv_suspended_window_setting, clickListener);
        setViewOnClick(R.id.tv_corner_marker_setting, clickListener);
        setViewOnClick(R.id.tv_battery_optimization_setting, clickListener);
        setViewOnClick(R.id.tv_back_authority_setting, clickListener);
        setViewOnClick(R.id.tv_notification_setting, clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_suspended_window_setting) {
                requestFloatWindowPermission();
            } else if (v.getId() == R.id.tv_corner_marker_setting) {
                doNothing();
            } else if (v.getId() == R.id.tv_battery_optimization_setting) {
                openBatterySetting();
            } else if (v.getId() == R.id.tv_back_authority_setting) {
                showAutoStartDialog();
            } else if (v.getId() == R.id.tv_notification_setting) {
                BaseUtil.openNotificationSetting(getActivity());
            }
        }
    };

    private void openBatterySetting() {
        try {
            // Asks the system to exempt this package through a package: URI; any exception, such
            // as no activity handling the intent, is reported to analytics instead of crashing.
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
            getContext().startActivity(intent);
        } catch (Exception e) {
            MobclickAgent.reportError(RuntimeData.getInstance().getContext(), "电池优化权限异常：" + e.getMessage());
        }
    }


    private void doNothing() {

    }

    private void showAutoStartDialog() {
        String appName = getContext().getString(R.string.app_name);
        // The app name from resources appears twice in the prompt.
        CustomConfirmDialog confirmDialog = new CustomConfirmDialog(getContext(), "请「勾选" + appName + "」,允许" + appName + "自启动，否则错过聊天消息");
        confirmDialog.setConfirmText(getString(R.string.confirm));
        confirmDialog.setCancelText(getString(R.string.cancel));
        confirmDialog.setCallback(dialogListener);
        confirmDialog.show();
    }

    private ConfirmCallback dialogListener = new ConfirmCallback() {
        @Override
        public void confirm(Dialog dialog) {
            // The flag is stored before opening the auto-start screen, so it records that the user
            // confirmed, not that the setting was changed. Only confirm has a handler here.
            SPManager.getInstance().putBoolean("back_authority_setting", true);
            AutoStartSetting.startToAutoStartSetting(getContext());
        }
    };

    private void requestFloatWindowPermission() {
        // The result arrives asynchronously; only success updates the labels, and failure is just
        // logged.
        FloatActivity.request(getContext(), new PermissionListener() {
            @Override
            public void onSuccess() {
                MLog.r("kestrel", "请求悬浮窗权限成功");
                showFloatWindowGranted();
            }

            @Override
            public void onFail() {
                MLog.r("kestrel", "请求悬浮窗权限失败");
            }
        });
    }

    private void showFloatWindowGranted() {
        setVisibility(R.id.tv_suspended_window_setting, View.INVISIBLE);
        setVisibility(R.id.tv_suspended_window_open, View.VISIBLE);
    }

    private String getMobileType() {
        return Build.MANUFACTURER;
    }

    @Override
    public void showImages(String[] items) {
        // Images that arrive before the list exists are dropped, not kept for later.
        if (recyclerView != null) {
            recyclerView.setAdapter(new ImageListAdapter(items));
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created once and reused by every later call.
        if (presenter == null) {
            presenter = new PermissionSettingPresenter(this);
        }
        return presenter;
    }
}
