/*
 * Hosts the speed-dating screen. It inflates its layout before the base setup and supplies the
 * started SpeedDatingWidgetCMM with id widget as its widget; no title or back icon is set here.
 */
package c.m.m.activity;

import android.os.Bundle;

import app.module.speeddating.SpeedDatingWidgetCMM;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class SpeedDatingActivityCMM extends BaseActivity{

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_speed_dating_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        SpeedDatingWidgetCMM widget = (SpeedDatingWidgetCMM) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
