/*
 * Shows the noble settings screen. An EvnoVioWidgetCMM from the layout is started and returned as
 * the screen's widget. After creation the title is set, along with a back arrow that closes the
 * activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.evnovio.EvnoVioWidgetCMM;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class EvnoVioActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout has to be set here, because onCreateWidget looks up R.id.widget in it.
        setContentView(R.layout.activity_noble_setting_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        EvnoVioWidgetCMM widget = (EvnoVioWidgetCMM) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.noble_setting);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
