/*
 * Singleton that builds permission request lists for common features and passes them, with a fixed
 * request code per feature, to the inherited request methods. Each helper wraps Manifest
 * permissions in PermissionItem entries with a label and required flag; location entries name
 * coarse location as their fallback. The location and camera helpers wrap the caller's
 * PermissionCallback to add steps: calling the navigator's fetchLocation after a grant, or a
 * stricter camera check on some devices.
 */
package com.app.permission;

import android.Manifest;

import com.app.activity.CoreActivity;
import com.app.controller.ServiceProvider;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.util.DeviceHelper;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理主类
 */
public class PermissionManager extends PermissionManager2 {
    /**
     * Request codes given to the inherited request methods; CODE_DEFAULT is used by the location
     * request that can include phone state.
     */
    private final int CODE_DEFAULT = 0;
    private final int CODE_RECORD_AUDIO_AND_CAMERA = 1;
    private final int CODE_CAMERA = 2;
    private final int CODE_RECORD_AUDIO = 3;
    private final int CODE_LOCATION = 4;
    private final int CODE_STORAGE = 5;

    private PermissionManager() {
        // Passes this instance to the inherited setInstance; this runs once, when getInstance
        // first loads SingletonHolder.
        setInstance(this);
    }

    public static PermissionManager getInstance() {
        return PermissionManager.SingletonHolder.instance;
    }

    public boolean checkLocationPermission(boolean checkPhoneState) {
        if (checkPhoneState) {
            return hasPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return hasPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void requestLocation(final PermissionCallback callback, boolean withPhoneState) {
        requestLocationWithDelay(callback, withPhoneState, 0L);
    }

    public void requestLocationWithDelay(final PermissionCallback callback, boolean withPhoneState, long showDiffMs) {
        List<PermissionItem> permissionItems = new ArrayList<>();
        if (withPhoneState) {
            permissionItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "电话", false));
        }
        PermissionItem locationItem = new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置", false);
        locationItem.fallbackPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
        permissionItems.add(locationItem);
        final List<PermissionItem> finalPermissionItems = permissionItems;
        // When hasExpired(showDiffMs) is false no prompt is shown: the caller gets
        // onPermissionsGranted(CODE_DEFAULT) directly and fetchLocation still runs. Otherwise the
        // show time is recorded before the request is made.
        if (!hasExpired(showDiffMs)) {
            callback.onPermissionsGranted(CODE_DEFAULT);
            //通知服务端
            ServiceProvider.getNavigator().fetchLocation((RequestDataCallback) null);
            return;
        }
        recordPermissionShownTime();
        requestPermissions(CODE_DEFAULT, "", permissionItems, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                callback.onPermissionsGranted(requestCode);
                //通知服务端
                ServiceProvider.getNavigator().fetchLocation((RequestDataCallback) null);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> permissions) {
                // When the denied list is as long as the requested list, the grant path runs
                // first, so the caller gets onPermissionsGranted, fetchLocation runs, and then
                // onPermissionsDenied follows. E.g. phone state plus location both denied gives 2
                // == 2; only location denied gives 1 != 2 and just the denial is forwarded.
                if (finalPermissionItems.size() == permissions.size()) {
                    this.onPermissionsGranted(requestCode);
                }
                callback.onPermissionsDenied(requestCode, permissions);
            }

            @Override
            public void onForceDenied(int requestCode) {
                callback.onForceDenied(requestCode);
            }
        });
    }

    public void requestLocationOnly(PermissionCallback callback, boolean required) {
        List<PermissionItem> list = new ArrayList<>();
        PermissionItem locationItem = new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "位置", required);
        locationItem.fallbackPermission = Manifest.permission.ACCESS_COARSE_LOCATION;
        list.add(locationItem);
        // Unlike the other helpers this goes through requestPermissionsWithRationale with true as
        // its fourth argument, and the caller's callback is passed on unwrapped.
        requestPermissionsWithRationale(CODE_LOCATION, "", list, true, callback);
    }

    /**
     * 检测是否能使用摄像头
     *
     * @param requestCallback 回调，不管有没有权限结果都会回调到
     */
    public void requestCameraPermission(final PermissionCallback requestCallback) {
        // Microphone and camera are requested together, both as required items, and each result
        // path forwards to requestCallback only when it is non-null.
        requestAudioAndCamera(0, new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                // On devices where DeviceHelper.needStrictChecker is true, a grant is rechecked
                // for the camera with the library's StrictChecker; if that fails, a toast is shown
                // and the caller gets onForceDenied instead of a grant.
                if (DeviceHelper.needStrictChecker()) {
                    if (!new com.yanzhenjie.permission.checker.StrictChecker().hasPermission(RuntimeData.getInstance().getContext(), Manifest.permission.CAMERA)) {
                        MLog.r("没有权限");
                        ((CoreActivity) RuntimeData.getInstance().getCurrentActivity()).showToast("去设置中心->手机管家,打开摄像头权限");
                        if (requestCallback != null) {
                            requestCallback.onForceDenied(requestCode);
                        }
                        return;
                    }
                }
                if (requestCallback != null) {
                    requestCallback.onPermissionsGranted(requestCode);
                }
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<PermissionItem> permissions) {
                if (requestCallback != null) {
                    requestCallback.onPermissionsDenied(requestCode, permissions);
                }
            }

            @Override
            public void onForceDenied(int requestCode) {
                if (requestCallback != null) {
                    requestCallback.onForceDenied(requestCode);
                }
            }
        });
    }

    public void requestAudioAndCamera(int code, final PermissionCallback callback) {
        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风录音", true));
        permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "相机", true));
        requestPermissions(CODE_RECORD_AUDIO_AND_CAMERA, "", permissionItems, callback);
    }

    /**
     * Single-permission helpers pass the caller's required flag into the item and use their own
     * request codes: 3 for audio, 2 for camera, 5 for storage.
     */
    public void requestRecordAudio(final PermissionCallback callback, boolean required) {
        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风录音", required));
        requestPermissions(CODE_RECORD_AUDIO, "", permissionItems, callback);
    }

    public void requestCamera(final PermissionCallback callback, boolean required) {
        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.CAMERA, "相机", required));
        requestPermissions(CODE_CAMERA, "", permissionItems, callback);
    }

    public void requestStorage(final PermissionCallback callback, boolean required) {
        List<PermissionItem> permissionItems = new ArrayList<>();
        permissionItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储", required));
        requestPermissions(CODE_STORAGE, "", permissionItems, callback);
    }

    /**
     * Holder-class idiom: the instance is created when getInstance first touches this class, and
     * class initialization makes that happen once even across threads.
     */
    private static class SingletonHolder {
        private static PermissionManager instance = new PermissionManager();
    }
}
