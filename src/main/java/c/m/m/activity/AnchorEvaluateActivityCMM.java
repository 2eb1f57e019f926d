/*
 * Hosts the anchor evaluation screen. It sets its layout, then finds the AnchorEvaluateWidgetCMM
 * by R.id.widget and starts it with this activity; it sets no title or back action of its own.
 */
package c.m.m.activity;

import android.os.Bundle;

import ui.anchorevalute.AnchorEvaluateWidgetCMM;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class AnchorEvaluateActivityCMM extends BaseActivity {


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_anchor_evaluate_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        AnchorEvaluateWidgetCMM widget = (AnchorEvaluateWidgetCMM) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
