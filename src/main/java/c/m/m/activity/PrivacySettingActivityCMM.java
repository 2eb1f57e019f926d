/*
 * Shows the privacy settings screen, built on PrivacySettingBaseActivityCMM rather than the plain
 * base activity. The PrivacySettingWidgetCMM in the layout is started as the content. After base
 * creation, the title and a back arrow that finishes the activity are set.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.privacysetting.PrivacySettingBaseActivityCMM;
import app.privacysetting.PrivacySettingWidgetCMM;

import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class PrivacySettingActivityCMM extends PrivacySettingBaseActivityCMM {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_privacy_setting_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // This cast requires the layout's R.id.widget to be a PrivacySettingWidgetCMM.
        PrivacySettingWidgetCMM widget = (PrivacySettingWidgetCMM) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.privacy_setting);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
