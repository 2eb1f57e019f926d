/*
 * Phone login screen: sets its layout, builds the base content and goes full screen. The top bar
 * gets a back icon and a title. The widget is started, then given this activity as its view, and
 * returned to the base class.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.OnNormalClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.module.phonelogin.PhoneLoginBaseActivity;
import com.module.phonelogin.PhoneLoginWidget;
import com.bravatro.assemble.R;

public class PhoneLoginActivity extends PhoneLoginBaseActivity {
    private PhoneLoginWidget widget = null;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phonelogin);
        super.onCreateContent(savedInstanceState);

        StatusBarHelper.fullScreen(this);
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_phonelogin_back, backListener);
        setTitle(R.string.title_phone_login);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (PhoneLoginWidget) findViewById(R.id.widget_phonelogin);
        widget.start();
        widget.setWidgetView(this);
        return widget;
    }

    /**
     * Field initializers run when the activity is constructed, so this listener already exists
     * when addViewAction passes it during creation. Only a click on the top-left view closes the
     * screen; other ids do nothing.
     */
    private OnNormalClickListener backListener = new OnNormalClickListener(false) {
        @Override
        public void onNormalClick(View view) {
            switch (view.getId()) {
                case R.id.view_top_left:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

}
