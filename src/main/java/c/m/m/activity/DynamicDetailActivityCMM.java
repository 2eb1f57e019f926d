/*
 * Post detail screen around a CMMDynamicDetailWidget. Statistics are turned off, and the
 * keyboard-hiding check always answers false.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.dynamicdetail2.CMMDynamicDetailWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class DynamicDetailActivityCMM extends BaseActivity {

    private CMMDynamicDetailWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_detail_cmm);
        super.onCreateContent(savedInstanceState);
        // Statistics are turned off only after the base onCreateContent has run.
        this.setNeedStatistical(false);
    }

    @Override
    protected boolean shouldHideKeyboard(View v, MotionEvent event) {
        // Returns false for every view and touch event, whatever the base class would otherwise
        // decide.
        return false;
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (CMMDynamicDetailWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
