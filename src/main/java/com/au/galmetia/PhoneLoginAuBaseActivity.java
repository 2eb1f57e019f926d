/*
 * Base activity for the phone login screen; it turns off ad display right after the parent's
 * pre-create step.
 */
package com.au.galmetia;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class PhoneLoginAuBaseActivity extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
