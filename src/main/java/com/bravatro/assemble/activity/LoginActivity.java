/*
 * Login screen: sets its layout, lets the base class build the content, then makes the status bar
 * transparent. The widget with id widget is started with this activity and returned to the base
 * class.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.module.login.LoginBaseActivity;
import com.module.login.LoginWidget;
import com.bravatro.assemble.R;

public class LoginActivity extends LoginBaseActivity {
    /**
     * 登录界面Widget
     */
    private LoginWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        super.onCreateContent(savedInstanceState);

        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (LoginWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

}
