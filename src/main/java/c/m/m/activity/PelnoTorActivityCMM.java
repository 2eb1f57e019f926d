package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.norvetec.CMMPelnoTorWidget;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Shows the "我的动态" list by hosting a CMMPelnoTorWidget from activity_mine_dynamic_cmm. It sets the
 * inherited className field before the base after-create step and wires a back icon that finishes
 * the screen.
 */
public class PelnoTorActivityCMM extends BaseActivity {

    /**
     * Assigned in onCreateWidget from the layout's R.id.widget.
     */
    private  CMMPelnoTorWidget dynamicWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The inherited className is assigned before calling super, so the value is already in
        // place while the base onAfterCreate runs.
        className = "PelnoTorActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        dynamicWidget = (CMMPelnoTorWidget) findViewById(R.id.widget);
        dynamicWidget.start(this);
        return dynamicWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set first so that onCreateWidget can find R.id.widget.
        setContentView(R.layout.activity_mine_dynamic_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // The title is a literal string here rather than a string resource.
        setTitle("我的动态");
        setLeftPic(R.mipmap.icon_back_black, backListener);
    }

    /**
     * A single listener kept as a field, passed to setLeftPic in addViewAction.
     */
    private OnNormalClickListener backListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            finish();
        }
    };
}
