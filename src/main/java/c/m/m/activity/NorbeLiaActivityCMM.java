/*
 * Hosts a widget that shows who viewed the user and whom the user viewed. The activity only sets
 * the layout and returns the widget for CoreActivity to register and drive.
 */
package c.m.m.activity;

import android.os.Bundle;

import app.norbelia.NorbeLiaWidgetCMM;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Who viewed me and whom I viewed; all behaviour lives in the widget.
 */
public class NorbeLiaActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_norbe_lia_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is found in the layout, so setContentView must already have run.
        NorbeLiaWidgetCMM widget = (NorbeLiaWidgetCMM) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
