/*
 * Hosts the bind-mobile screen on BindMobileBaseActivityCMM. It sets its layout before the super
 * call and finds the BindMobileWidgetCMM by R.id.widget, starting it with this activity. After
 * creation it sets the bind-phone title and a back icon that finishes the activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.bindmobile.BindMobileBaseActivityCMM;
import app.bindmobile.BindMobileWidgetCMM;

import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class BindMobileActivityCMM extends BindMobileBaseActivityCMM {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_mobile_cmm);
        // This runs after setContentView so the widget lookup finds its view in this layout.
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        BindMobileWidgetCMM widget = (BindMobileWidgetCMM) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.bind_phone);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
