/*
 * Shows the account settings screen, whose content is an AccountSettingWidget found by R.id.widget
 * in the layout set just before the super call and started with this activity. Ads are switched
 * off in onBeforeCreate, and after creation the screen gets a title and a back icon that finishes
 * it.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import cmm.accountsetting.AccountSettingWidget;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class AccountSettingActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_setting);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        AccountSettingWidget widget = (AccountSettingWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The title is a literal string, not a string resource, so it is not localized.
        setTitle("账号设置");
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
        setShowAd(false);
    }
}
