/*
 * Base activity for the black-list screen; it turns ad display off before the inherited creation
 * steps run.
 */
package app.blacklist;

import android.os.Bundle;

import com.app.activity.BaseActivity;

public class BlackListBaseActivityCMM extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }
}
