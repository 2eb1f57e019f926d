package com.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.app.model.RuntimeData;

/**
 * Opens this app's page in the device's app market.
 */
public class AppMarketUtils {

    public static void gotoMarket() {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // The context comes from RuntimeData, not from an Activity, so the start needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e("AppMarketUtils", "no market app: " + e);
        }
    }
}
