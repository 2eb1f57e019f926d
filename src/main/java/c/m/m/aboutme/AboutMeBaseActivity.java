/*
 * Runs the inherited pre-create hook of the base activity, then turns off ad display.
 */
package c.m.m.aboutme;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class AboutMeBaseActivity extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

}
