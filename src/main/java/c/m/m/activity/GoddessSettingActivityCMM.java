/*
 * Goddess settings screen. It inflates its layout, starts a CMMGoddessSettingWidget, and after the
 * base onAfterCreate sets a title from a string resource and a back icon that finishes the
 * activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import goddess.setting.CMMGoddessSettingWidget;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Title: GoddessSettingActivityCMM<br>
 * Description: 女神设置
 */
public class GoddessSettingActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_goddess_setting_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // This lookup only finds the widget after setContentView has inflated the layout. A null
        // result would make start throw a NullPointerException.
        CMMGoddessSettingWidget widget = (CMMGoddessSettingWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.goddess_setting);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

}
