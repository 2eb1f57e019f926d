/*
 * Shows the notification settings screen, with a NotificationSettingWidgetCMM from the layout
 * started as its content. After base creation it sets the title and a back arrow that only
 * finishes the activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.notificationsetting.NotificationSettingWidgetCMM;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class NotificationSettingActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout has to be set before the base setup, because onCreateWidget finds its widget
        // by R.id.widget in this layout.
        setContentView(R.layout.activity_notification_setting_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        NotificationSettingWidgetCMM widget = (NotificationSettingWidgetCMM) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.notification_setting);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
