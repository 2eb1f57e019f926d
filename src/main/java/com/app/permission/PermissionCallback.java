package com.app.permission;

import java.util.List;

/**
 * 权限接口回调
 *
 */
public interface PermissionCallback {
    /**
     * 权限请求成功回调
     */
    void onPermissionsGranted(int code);

    /**
     * 权限请求失败回调
     */
    void onPermissionsDenied(int code, List<PermissionItem> deniedPermissions);

    /**
     * 权限请求被永久拒绝回调
     */
    void onForceDenied(int code);
}
