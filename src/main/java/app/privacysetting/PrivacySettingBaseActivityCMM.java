/*
 * Base activity for the privacy setting screens; it turns ads off before creation continues.
 */
package app.privacysetting;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class PrivacySettingBaseActivityCMM extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
