/*
 * Base activity for the login screens that turns off ads before creation continues.
 */
package com.au.almetro;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class LoginAuBaseActivity extends BaseActivity {


    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
