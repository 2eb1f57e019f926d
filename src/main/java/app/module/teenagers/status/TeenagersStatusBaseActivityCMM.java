/*
 * Activity hosting the teenager status screen. Ads are turned off before creation, and className
 * is set before the parent's post-create step runs.
 */
package app.module.teenagers.status;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class TeenagersStatusBaseActivityCMM extends BaseActivity implements StatusActivityView{

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "TeenagersStatusActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
