// Stand-in for FloatWindow (com.yhao.floatwindow; not served on any registry): only what this app calls.
package com.yhao.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/** An invisible screen that opens the system's overlay-permission page and reports the result. */
public class FloatActivity extends Activity {
    private static final List<PermissionListener> listeners = new ArrayList<>();

    /** Asks for the overlay permission; answers at once when it is already granted. */
    public static synchronized void request(Context context, PermissionListener listener) {
        if (PermissionUtil.hasPermission(context)) {
            listener.onSuccess();
            return;
        }
        listeners.add(listener);
        if (listeners.size() == 1) {
            Intent intent = new Intent(context, FloatActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        try {
            startActivityForResult(intent, 756232212);
        } catch (RuntimeException e) {
            deliver(false);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        deliver(PermissionUtil.hasPermission(this));
        finish();
    }

    private static synchronized void deliver(boolean granted) {
        for (PermissionListener listener : listeners) {
            if (granted) {
                listener.onSuccess();
            } else {
                listener.onFail();
            }
        }
        listeners.clear();
    }
}
