/*
 * Shows the detail page for authenticated users. It follows the plain detail page but uses its own
 * layout and the UserDetailWidgetCMMAuth widget. Statistics are switched off and the status bar is
 * made transparent after the base content setup has run.
 */
package c.m.m.activity;

import android.os.Bundle;

import app.userdetail.UserDetailWidgetCMMAuth;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 详情页(认证用户)
 */
public class UserDetailActivityCMMAuth extends BaseActivity {

    private UserDetailWidgetCMMAuth widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_detail_cmm_auth);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (UserDetailWidgetCMMAuth) findViewById(R.id.widget_userdetail);
        widget.start(this);
        return widget;
    }
}
