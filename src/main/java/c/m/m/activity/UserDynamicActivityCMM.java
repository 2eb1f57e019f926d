/*
 * Shows a user's dynamics page using the UserDetailWidget found by id widget in its own layout,
 * which is started and returned as the screen widget.
 */
package c.m.m.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

import peltelor.userdetail.UserDetailWidget;

public class UserDynamicActivityCMM extends BaseActivity {

    private UserDetailWidget widget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // className is set before super.onAfterCreate runs, so it is already in place for the base
        // setup.
        className = "UserDynamicActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (UserDetailWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_dynamic_cmm);
        super.onCreateContent(savedInstanceState);
    }
}
