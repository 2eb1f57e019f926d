/*
 * Plain holder for one permission to request: its name, display label, whether it is required, and
 * an optional fallback permission.
 */
package com.app.permission;

public class PermissionItem {
    public String permission; //权限
    public String label; //权限说明
    public boolean required; //是否必须要的
    public String fallbackPermission; //备用权限

    public PermissionItem(String permission, String label, boolean required) {
        this.permission = permission;
        this.label = label;
        this.required = required;
    }

    public PermissionItem() {
    }
}
