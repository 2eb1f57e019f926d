package com.module.livingresult;

import android.os.Bundle;

import com.app.activity.BaseActivity;

/**
 * Base of the real-person verification result screen: like the verification screen, no ads.
 */
public class LivingResultBaseActivity extends BaseActivity {
    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        this.setShowAd(false);
    }
}
