/*
 * Hosts the real-name authentication screen: it sets the class name before the base setup runs,
 * then turns ads off.
 */
package ckw.kwlh.realname;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class NeeyRealNameAuthenticationBaseActivity extends BaseActivity {
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "RealNameAuthenticationActivity";
        super.onAfterCreate(savedInstanceState);
        setShowAd(false);
    }
}
