/*
 * Activity hosting the password screen. Ads are turned off before creation, and className is set
 * before the parent's post-create step runs.
 */
package app.module.teenagers.pwd;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class TeenagersPasswordBaseActivityCMM extends BaseActivity implements PasswordActivityView {

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "TeenagersPasswordActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
