/*
 * Shows the friend-making permission settings screen. An AppPermissionSettingWidget from the
 * layout is started as the content. After base creation, a fixed title and a back arrow that
 * finishes the activity are set.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

import app.permission.AppPermissionSettingWidget;

public class PermissionSettingActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_permission_setting_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // This cast means R.id.widget in this layout must be an AppPermissionSettingWidget, or a
        // ClassCastException is thrown.
        AppPermissionSettingWidget widget = (AppPermissionSettingWidget)findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("交友权限设置");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
