/*
 * Shows the report screen by inflating its layout and using the ReportWidgetCMM with id widget as
 * the screen's widget. It also sets a report title and a back icon that finishes the activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.moudle.report.ReportWidgetCMM;
import com.bravatro.assemble.R;

public class ReportActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_report_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // className is assigned before super.onAfterCreate, so it is already set when the base
        // class's setup runs.
        className = "ReportActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.report);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected CoreWidget onCreateWidget() {
        ReportWidgetCMM widget = (ReportWidgetCMM) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
