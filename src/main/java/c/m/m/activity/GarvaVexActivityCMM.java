package c.m.m.activity;

import android.os.Bundle;

import app.garvavex.GarvaVexWidgetCMM;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Full-screen pages of the users of a cached list; all behaviour lives in the widget.
 */
public class GarvaVexActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_garva_vex_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        GarvaVexWidgetCMM widget = (GarvaVexWidgetCMM) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
