/*
 * Maps a permission name to a brand-specific display label. getLabel reads Build.BRAND, picks one
 * of five label tables by substring match and looks the key up, building a fresh map on each call.
 * Besides Manifest permission names, the keys "setting" and "notify" give the labels for the
 * settings page and the notification path.
 */
package com.app.permission;

import android.Manifest;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;

public class BrandPermissionLabels {
    public String getLabel(String permission) {
        HashMap<String, String> result;
        String lowerCase;
        String brand = getBrand();
        // A null or empty brand becomes "" and matches no brand, so it falls through to the
        // default table.
        if (TextUtils.isEmpty(brand)) {
            lowerCase = "";
        } else {
            lowerCase = brand.trim().toLowerCase();
        }
        // Checks run in this order on the lowercased brand using contains, so a brand string that
        // contains two of these names takes the first match.
        if (lowerCase.contains("xiaomi")) {
            result = xiaomiLabels();
        } else if (lowerCase.contains("huawei")) {
            result = huaweiLabels();
        } else if (lowerCase.contains("oppo")) {
            result = oppoLabels();
        } else if (lowerCase.contains("vivo")) {
            result = vivoLabels();
        } else if (lowerCase.contains("meizu")) {
            result = meizuLabels();
        } else {
            // Any brand not listed above uses the huawei labels.
            result = huaweiLabels();
        }
        // Returns null for any key missing from the chosen table; e.g. ACCESS_COARSE_LOCATION is
        // in none of them.
        return result.get(permission);
    }

    public String getSettingLabel() {
        // Label of the brand's permission settings page, e.g. "权限管理" on xiaomi and meizu.
        return getLabel("setting");
    }

    private String getBrand() {
        return Build.BRAND;
    }

    /**
     * Each brand table holds the same nine keys: seven Manifest permissions plus "setting" and
     * "notify".
     */
    private HashMap<String, String> xiaomiLabels() {
        HashMap<String, String> map = new HashMap<>();
        map.put(Manifest.permission.CAMERA, "相机");
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写手机存储");
        map.put(Manifest.permission.ACCESS_FINE_LOCATION, "定位");
        // Background location shares the fine-location label in every table except meizu's, which
        // gives it its own.
        map.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "定位");
        map.put(Manifest.permission.READ_PHONE_STATE, "获取手机信息");
        map.put(Manifest.permission.RECORD_AUDIO, "录音");
        map.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        map.put("setting", "权限管理");
        // The notify value is a settings path whose steps are joined by "->".
        map.put("notify", "通知管理->允许通知");
        return map;
    }

    private HashMap<String, String> huaweiLabels() {
        HashMap<String, String> map = new HashMap<>();
        map.put(Manifest.permission.CAMERA, "相机");
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        map.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置");
        map.put(Manifest.permission.READ_PHONE_STATE, "电话");
        map.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "位置");
        map.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        map.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        map.put("setting", "权限");
        map.put("notify", "通知->允许通知");
        return map;
    }

    private HashMap<String, String> vivoLabels() {
        HashMap<String, String> map = new HashMap<>();
        map.put(Manifest.permission.CAMERA, "相机");
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        map.put(Manifest.permission.ACCESS_FINE_LOCATION, "定位");
        map.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "定位");
        map.put(Manifest.permission.READ_PHONE_STATE, "电话");
        map.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        map.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        map.put("setting", "权限");
        map.put("notify", "通知->允许通知");
        return map;
    }

    private HashMap<String, String> oppoLabels() {
        HashMap<String, String> map = new HashMap<>();
        map.put(Manifest.permission.CAMERA, "相机");
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间");
        map.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置信息");
        map.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "位置信息");
        map.put(Manifest.permission.READ_PHONE_STATE, "电话");
        map.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        map.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        map.put("setting", "应用权限");
        map.put("notify", "通知管理->允许通知");
        return map;
    }

    private HashMap<String, String> meizuLabels() {
        HashMap<String, String> map = new HashMap<>();
        map.put(Manifest.permission.CAMERA, "拍照或录像");
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写手机存储");
        map.put(Manifest.permission.ACCESS_FINE_LOCATION, "获取定位");
        map.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "始终获取定位");
        map.put(Manifest.permission.READ_PHONE_STATE, "获取手机识别码");
        map.put(Manifest.permission.RECORD_AUDIO, "通话及本地录音");
        map.put(Manifest.permission.READ_CONTACTS, "读取通讯录");
        map.put("setting", "权限管理");
        map.put("notify", "应用通知管理->允许通知");
        return map;
    }
}
