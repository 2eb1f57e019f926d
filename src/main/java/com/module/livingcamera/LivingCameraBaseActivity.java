/*
 * Turns off ads for this activity before the base setup runs.
 */
package com.module.livingcamera;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class LivingCameraBaseActivity extends BaseActivity {
    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        this.setShowAd(false);
    }
}
