/*
 * Wraps EasyPermissions in one shared instance that asks for a list of PermissionItem entries and
 * reports the outcome through a PermissionCallback. requestPermissionsWithRationale stores the
 * request in fields, then either reports success at once, sends a system request, shows a dialog
 * leading to app settings, or opens settings directly. The system answer comes back through
 * onRequestPermissionsResult to EasyPermissions and then to onPermissionsGranted or
 * onPermissionsDenied, and a return from settings arrives in onActivityResult with code 0x01.
 * Retries through requestAgain reuse the stored fields, so only one request is tracked at a time,
 * and a callback is cleared after it fires.
 */
package com.app.permission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.app.activity.CoreActivity;
import com.app.core.R;
import com.app.listener.ConfirmCallback;
import com.app.model.RuntimeData;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.view.ActivityResultListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 权限管理器
 * <p/>
 * 基于第三方权限申请框架封装的
 */
public class PermissionManager2 implements ActivityResultListener, EasyPermissions.PermissionCallbacks {

    private String rationale;
    private List<PermissionItem> permissions;
    private boolean skipRationale = false;
    private PermissionCallback callback;
    private int requestCode;
    /**
     * denyCount and forceDenyCount together choose between a system request and the settings
     * dialog; both go back to zero when a request is fully granted, cancelled in the dialog or
     * reported as denied.
     */
    private int denyCount = 0;
    private int forceDenyCount = 0;
    /**
     * Result listener of the CoreActivity, saved before app settings are opened and put back on
     * the current CoreActivity when settings return.
     */
    private ActivityResultListener pendingActivityResult = null;

    /**
     * Saves the current time in milliseconds under the same key that hasExpired reads.
     */
    public void recordPermissionShownTime() {
        SPManager.getInstance().putLong("lancher_show_permission_time", System.currentTimeMillis());
    }

    /**
     * 是否过期
     *
     * @param timeout 过期的毫秒数
     * @return true，过期
     */
    public boolean hasExpired(long timeout) {
        long lastShownTime = SPManager.getInstance().getLong("lancher_show_permission_time");
        // Example: stored 1000, now 61000, timeout 60000 gives 60000 > 60000, which is false, so
        // not expired.
        return System.currentTimeMillis() - lastShownTime > timeout;
    }

    public static PermissionManager2 getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Replaces the object getInstance returns; later getInstance calls see the new one, and the
     * old one keeps its own state.
     */
    public void setInstance(PermissionManager2 instance) {
        SingletonHolder.INSTANCE = instance;
    }

    private static class SingletonHolder {
        private static PermissionManager2 INSTANCE = new PermissionManager2();
    }

    /**
     * 请求再次授权
     */
    private void requestAgain() {
        // Re-enters requestPermissionsWithRationale with the stored request code, permissions,
        // skipRationale field and callback, so every retry goes through the counter logic there
        // again.
        requestPermissionsWithRationale(requestCode, "", permissions, skipRationale, callback);
    }

    /**
     * 检测当前权限是否能够执行
     *
     * @param permissions 需要执行的权限列表
     * @return {@code true}，同意所有权限，{@code false}，否则
     */
    public boolean hasPermissions(String... permissions) {
        return EasyPermissions.hasPermissions(RuntimeData.getInstance().getContext(), permissions);
    }

    /**
     * 请求新的权限，回调再调用对应方法
     *
     * @param permissions 权限列表
     * @see #requestPermissionsWithRationale(int, String, List, boolean, PermissionCallback) 更多详见这个方法
     */
    public void requestPermissions(int requestCode, String rationale, List<PermissionItem> permissions, PermissionCallback callback) {
        requestPermissionsWithRationale(requestCode, rationale, permissions, false, callback);
    }

    /**
     * 请求新的权限，回调再调用对应方法
     * 主要逻辑，如果已经全部同意，就回调，否则提示用户需要开权限
     *
     * @param permissions   权限列表
     * @param skipRationale {@code true}，不弹提示框直接打开应用设置，  {@code false}，否则
     */
    public void requestPermissionsWithRationale(int requestCode, String rationale, List<PermissionItem> permissions, boolean skipRationale, PermissionCallback callback) {
        // A null or empty list returns at once, without changing stored state or calling the
        // callback.
        if (permissions == null || permissions.size() == 0) {
            return;
        }
        // Only each item's main permission is checked here; fallbackPermission plays no part in
        // deciding that all are granted.
        boolean isGrantedAll = true;
        for (PermissionItem permission : permissions) {
            if (!EasyPermissions.hasPermissions(RuntimeData.getInstance().getContext(), permission.permission)) {
                isGrantedAll = false;
                break;
            }
        }

        // Stored before branching because requestAgain, doRequestPermissions and the
        // EasyPermissions callbacks read these fields instead of the arguments.
        this.requestCode = requestCode;
        this.rationale = rationale;
        this.permissions = permissions;
        this.callback = callback;
        this.skipRationale = skipRationale;

        if (isGrantedAll) {
            if (callback != null) {
                callback.onPermissionsGranted(requestCode);
                this.callback = null;
            }
        } else {
            MLog.r("");
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            // While the system can still ask, calls alternate: forceDenyCount 0 becomes 1,
            // denyCount is zeroed and a system request is sent; on the next such call
            // forceDenyCount 1 becomes 2, so denyCount becomes 1, forceDenyCount returns to 0, and
            // the settings dialog is shown instead.
            if (canRequestPermissions()) {
                forceDenyCount++;
                this.skipRationale = false;
                if (forceDenyCount == 1) {
                    denyCount = 0;
                } else {
                    denyCount = 1;
                    forceDenyCount = 0;
                }
            } else {
                // When the system cannot be asked, the first pass still sends one system request,
                // since shouldShowRequestPermissionRationale is also false for a permission never
                // asked; from the second pass on, denyCount of 2 or more leads to the dialog.
                denyCount++;
                if (denyCount == 1) {
                    doRequestPermissions();
                    return;
                }
            }

            if (denyCount > 0) {
                // Without a CoreActivity on top, no dialog is shown and the callback is not
                // called.
                if (activity instanceof CoreActivity) {
                    final CoreActivity base = (CoreActivity) activity;
                    // This reads the skipRationale parameter, not the field cleared above, so a
                    // caller's true still opens app settings directly with request code 0x01,
                    // handled in onActivityResult.
                    if (skipRationale) {
                        denyCount = 0;
                        Util.openAppSetting(base, this, 0x01);
                        return;
                    }
                    String title = "";
                    String message = "";
                    // With two entries the denied text becomes the title suffix and the settings
                    // hint the body; with one entry the denied text is the body and the title is
                    // the bare open_permission string.
                    List<String> messageList = buildDeniedMessage(permissions, true);
                    if (messageList.size() == 2) {
                        title = messageList.get(0);
                        message = messageList.get(1);
                    } else if (messageList.size() == 1) {
                        message = messageList.get(0);
                    } else {
                        if (callback != null) {
                            callback.onForceDenied(requestCode);
                            this.callback = null;
                        }
                        return;
                    }
                    base.showAlertDialog(activity.getString(R.string.open_permission) + title,
                            message,
                            base.getString(R.string.to_setting), base.getString(R.string.cancel), new ConfirmCallback() {
                                @Override
                                public void confirm(Dialog dialog) {
                                    // Confirm asks the system again when that is now possible,
                                    // resetting forceDenyCount so the next pass sends a system
                                    // request; otherwise it saves the activity's result listener
                                    // and opens app settings, whose return re-runs the flow.
                                    denyCount = 0;
                                    if (canRequestPermissions()) {
                                        forceDenyCount = 0;
                                        requestAgain();
                                        return;
                                    }
                                    base.showToast(R.string.open_permission_tip);
                                    pendingActivityResult = base.getActivityResult();
                                    Util.openAppSetting(base, PermissionManager2.this, 0x01);
                                }

                                @Override
                                public void cancel(Dialog dialog) {
                                    // Cancel ends the request: both counters are reset and the
                                    // caller gets onForceDenied.
                                    denyCount = 0;
                                    forceDenyCount = 0;
                                    if (callback != null) {
                                        callback.onForceDenied(requestCode);
                                        PermissionManager2.this.callback = null;
                                    }
                                }
                            });
                }
            } else {
                doRequestPermissions();
            }
        }
    }

    /**
     * 向系统请求授权
     */
    private void doRequestPermissions() {
        // Each item adds its permission and, if set, its fallbackPermission, so for two items with
        // one fallback the array holds three names.
        List<String> permList = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            PermissionItem pItem = permissions.get(i);
            permList.add(pItem.permission);
            if (!TextUtils.isEmpty(pItem.fallbackPermission)) {
                permList.add(pItem.fallbackPermission);
            }
        }

        String[] pArray = new String[permList.size()];
        for (int i = 0; i < permList.size(); i++) {
            pArray[i] = permList.get(i);
        }

        // Uses the current activity with the stored request code and rationale; the answer comes
        // back through onRequestPermissionsResult.
        EasyPermissions.requestPermissions(new PermissionRequest.Builder(RuntimeData.getInstance().getCurrentActivity(), requestCode, pArray)
                .setRationale(rationale).build());
    }

    /**
     * 权限已经同意的回调函数
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only required items decide success: when each one is in the granted list, counters reset
        // and the callback fires once; otherwise state stays for the denied path.
        if (areRequiredGranted(perms)) {
            denyCount = 0;
            forceDenyCount = 0;
            if (callback != null) {
                callback.onPermissionsGranted(requestCode);
                callback = null;
            }
        }
    }

    /**
     * 权限不同意的回调函数
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        MLog.r("");
        // Denied names are matched back to items by main permission, ignoring case, so a name that
        // only matches a fallbackPermission finds no item.
        List<PermissionItem> requirePermissionList = filterPermissions(perms, true);
        List<PermissionItem> deniedList = filterPermissions(perms, false);
        // With no required permission denied and skipRationale off, the caller gets the denied
        // items and the request ends; otherwise the flow runs again through requestAgain.
        if (requirePermissionList.size() == 0 && !skipRationale) {
            denyCount = 0;
            forceDenyCount = 0;
            if (callback != null) {
                callback.onPermissionsDenied(requestCode, deniedList);
                callback = null;
            }
            return;
        }

        requestAgain();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions splits the result into granted and denied names and calls the two
        // methods above on this object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 0x01 marks the return from app settings opened here; the saved listener is
        // restored, skipRationale is cleared so the next pass cannot jump straight to settings,
        // and the request is checked again.
        if (requestCode == 0x01) {
            if (pendingActivityResult != null) {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (activity instanceof CoreActivity) {
                    ((CoreActivity) activity).setActivityResult(pendingActivityResult);
                }
            }
            skipRationale = false;
            requestAgain();
        }
    }

    /**
     * 判断能否再次向系统请求权限
     *
     * @return {@code true}，可以再次请求，{@code false}，否则
     */
    private boolean canRequestPermissions() {
        // Returns false when there is no current activity for a missing permission, or when a
        // missing required permission has shouldShowRequestPermissionRationale false, as before
        // the first request or after the user chose not to be asked again; if no item is required,
        // the second loop applies that rationale test to every missing permission.
        boolean canRequest = true;
        boolean hasRequired = false;
        for (PermissionItem item : permissions) {
            if (item.required) {
                hasRequired = true;
            }
            if (!hasPermissions(item.permission)) {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (activity == null) {
                    canRequest = false;
                    break;
                }
                if (item.required && !ActivityCompat.shouldShowRequestPermissionRationale(activity, item.permission)) {
                    canRequest = false;
                    break;
                }
            }
        }

        if (!hasRequired) {
            for (PermissionItem item : permissions) {
                if (hasPermissions(item.permission)) {
                    continue;
                }
                AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                if (currentActivity == null || !ActivityCompat.shouldShowRequestPermissionRationale(RuntimeData.getInstance().getCurrentActivity(), item.permission)) {
                    canRequest = false;
                    break;
                }
            }
        }

        return canRequest;
    }

    /**
     * 判断必需的权限是否都已授权
     *
     * @param perms 权限列表
     * @return {@code true}，必需的权限都已授权，{@code false}，否则
     */
    private boolean areRequiredGranted(List<String> perms) {
        // Non-required items are skipped, so a list without required items counts as granted; each
        // required item must match a granted name ignoring case, and the first miss ends the loop
        // with false.
        boolean isGrantedAll = true;
        for (PermissionItem item : permissions) {
            if (!item.required) {
                continue;
            }
            isGrantedAll = false;
            for (String perm : perms) {
                if (item.permission.equalsIgnoreCase(perm)) {
                    isGrantedAll = true;
                    break;
                }
            }
            if (!isGrantedAll) {
                break;
            }
        }
        return isGrantedAll;
    }

    private List<PermissionItem> filterPermissions(List<String> perms, boolean required) {
        List<PermissionItem> itemList = new ArrayList<>();
        for (String perm : perms) {
            PermissionItem item = findPermission(perm, required);
            if (item != null) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    /**
     * Returns the first item whose main permission matches ignoring case; when required is true, a
     * non-required match is passed over and the search goes on.
     */
    private PermissionItem findPermission(String perm, boolean required) {
        for (PermissionItem item : permissions) {
            if (item.permission.equalsIgnoreCase(perm)) {
                if (!required || item.required) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns one or two strings: the first joins BrandPermissionLabels labels for each item,
     * skipping granted items when includeAllowed is true; a settings hint is added second only
     * when the setting label is non-empty.
     */
    private List<String> buildDeniedMessage(List<PermissionItem> perms, boolean includeAllowed) {
        String deniedMessage = "";
        BrandPermissionLabels labels = new BrandPermissionLabels();
        for (PermissionItem item : perms) {
            if (includeAllowed && EasyPermissions.hasPermissions(RuntimeData.getInstance().getContext(), item.permission)) {
                continue;
            }
            String name = labels.getLabel(item.permission);
            if (deniedMessage.length() > 0) {
                deniedMessage += "" + name + "\"";
            } else {
                deniedMessage += "" + name + "\"";
            }
        }

        deniedMessage += "";
        List<String> messageList = new ArrayList<>(2);
        messageList.add(deniedMessage);
        String settingLabel = labels.getSettingLabel();
        if (!TextUtils.isEmpty(settingLabel)) {
            messageList.add("点击下个界面中的\"" + settingLabel + "");
        }
        return messageList;
    }
}
