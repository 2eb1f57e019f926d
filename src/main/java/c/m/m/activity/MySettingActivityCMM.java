package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.mysetting.MySettingWidgetCMM;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Hosts the settings screen. It finds a MySettingWidgetCMM in its layout and starts it, sets the
 * setting title and a back icon that closes the screen, and turns off ads before creation.
 */
public class MySettingActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout comes first so that the widget lookup in onCreateWidget finds R.id.widget.
        setContentView(R.layout.activity_my_setting_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        MySettingWidgetCMM settingWidget = (MySettingWidgetCMM)findViewById(R.id.widget);
        // The widget receives this activity through start before it is returned as the screen's
        // CoreWidget.
        settingWidget.start(this);
        return settingWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.setting);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        // Ads are disabled here, in the before-create step, the same way as on the group chat list
        // screen.
        setShowAd(false);
    }
}
