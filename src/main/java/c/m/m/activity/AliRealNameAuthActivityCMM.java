/*
 * Hosts the real-name authentication screen on NeeyRealNameAuthenticationBaseActivity. The layout
 * is set before the super call, then onCreateWidget finds the NeeyRealNameAuthenticationWidget by
 * R.id.widget in it and starts it with this activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import ckw.kwlh.realname.NeeyRealNameAuthenticationBaseActivity;
import ckw.kwlh.realname.NeeyRealNameAuthenticationWidget;

import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class AliRealNameAuthActivityCMM extends NeeyRealNameAuthenticationBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_realname_authentication_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast assumes the view with id widget in activity_realname_authentication_cmm is this
        // widget type; any other type there fails with a ClassCastException.
        NeeyRealNameAuthenticationWidget widget = (NeeyRealNameAuthenticationWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.real_name_authentication);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
