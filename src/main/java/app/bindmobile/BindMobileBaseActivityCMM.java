/*
 * Base activity for the mobile-binding screen; it turns ad display off before the inherited
 * creation steps run.
 */
package app.bindmobile;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class BindMobileBaseActivityCMM extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
