/*
 * Login screen that checks consent after creation: without a stored "hasagree_privacy_policy" it
 * shows the privacy dialog first, otherwise it goes straight to requesting location permission. A
 * grant sets the storage type with the same rules as the launcher, shows a loading indicator and
 * calls the afterRequestPermission hook, which subclasses override. Cancelling the dialog stores
 * false, so the dialog appears again the next time checkPermissions runs.
 */
package com.app.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;

import com.app.base.R;
import com.app.dialog.PrivacyPolicyDialog;
import com.app.model.RuntimeData;
import com.app.permission.PermissionCallback;
import com.app.permission.PermissionItem;
import com.app.permission.PermissionManager;
import com.app.util.SPManager;

import java.util.List;

/**
 * 应用登陆界面
 * */

public class BaseLoginActivity extends BaseActivity {
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Posting to the decor view delays checkPermissions until creation has returned, so the
        // dialogs open on a window that is already set up.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                checkPermissions();
            }
        });
    }

    public void checkPermissions() {
        if (!SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
            showPrivacyPolicyDialog();
        } else {
            requestPermissions();
        }

    }

    private void showPrivacyPolicyDialog() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
        dialog.setListener(new PrivacyPolicyDialog.PolicyCallback() {
            @Override
            public void onCancel() {
                // Stores an explicit false and does not close the screen; permission is not
                // requested.
                SPManager.getInstance().putBoolean("hasagree_privacy_policy", false);
            }

            @Override
            public void onConfirm() {
                // Consent is saved before requesting, so the next checkPermissions goes straight
                // to the request.
                SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);
                requestPermissions();
            }
        });
        dialog.show();
    }

    private void requestPermissions() {
        // Unlike the launcher, this uses requestLocation without a delay, and a forced denial does
        // nothing, so the screen stays open.
        PermissionManager.getInstance().requestLocation(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                boolean isHaveStore = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
                // First run with mounted storage: logged in with write permission gives 0; logged
                // in without it gives 2 with no app-specific external directory, else 1; not
                // logged in gives 1. Unmounted storage then forces 2 on every run.
                if (RuntimeData.getInstance().isAppFirstRun()) {//首次运行app
                    if (isHaveStore) {//存储卡
                        if (RuntimeData.getInstance().isLogin) {//已登陆
                            if (PermissionManager.getInstance().hasPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {//有sd卡访问权限
                                RuntimeData.getInstance().setStoreType(0);
                            } else {//无sd卡访问权限
                                if (getApplicationContext().getExternalFilesDir(null) == null) {
                                    RuntimeData.getInstance().setStoreType(2);
                                } else {
                                    RuntimeData.getInstance().setStoreType(1);
                                }
                            }
                        } else {//未登陆
                            RuntimeData.getInstance().setStoreType(1);
                        }
                    }
                    RuntimeData.getInstance().setAppFirstRun(true);
                }
                if (!isHaveStore) {//没插卡
                    RuntimeData.getInstance().setStoreType(2);
                }
                // The loading indicator is shown before the hook runs, so overrides start with it
                // visible.
                showProgress(R.string.loading, false);
                afterRequestPermission();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> permissionItems) {
                if (permissionItems != null && permissionItems.size() > 0) {
                    for (PermissionItem permissionItem : permissionItems) {
                        RuntimeData.getInstance().addStatisticalEvent("denied", permissionItem.label);
                    }
                }
            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        }, true);
    }
    /**
     * Empty hook; runs only after a grant, never after a denial.
     */
    public void afterRequestPermission() {
    }
}
