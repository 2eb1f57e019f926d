/*
 * Shows the user detail page. The layout is inflated, statistics are switched off through
 * setNeedStatistical, and the status bar is made transparent. The UserDetailWidget with id
 * widget_userdetail is started and returned as the screen widget.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

import peltelor.userdetail.UserDetailWidget;

/**
 * 详情页
 */
public class UserDetailActivityCMM extends BaseActivity {

    private UserDetailWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_detail_cmm);
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (UserDetailWidget) findViewById(R.id.widget_userdetail);
        widget.start(this);
        return widget;
    }
}
