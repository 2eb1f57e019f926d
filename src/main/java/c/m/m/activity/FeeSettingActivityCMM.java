/*
 * Fee settings screen built on FeeSettingBaseActivityCMM rather than BaseActivity. It inflates its
 * layout, starts a FeeSettingWidgetCMM, and after creation sets a title from a string resource and
 * a back icon that finishes the activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import mine.feesetting.FeeSettingBaseActivityCMM;
import mine.feesetting.FeeSettingWidgetCMM;

import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Title: FeeSettingActivityCMM<br>
 * Description: 付费设置
 */
public class FeeSettingActivityCMM extends FeeSettingBaseActivityCMM {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fee_setting_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // This lookup only finds the widget after setContentView has inflated the layout. A null
        // result would make start throw a NullPointerException.
        FeeSettingWidgetCMM widget = (FeeSettingWidgetCMM) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.fee_setting);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

}
