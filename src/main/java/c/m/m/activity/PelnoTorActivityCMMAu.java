package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.pelnotor.CMMPelnoTorWidgetAuth;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Shows the same "我的动态" screen with a CMMPelnoTorWidgetAuth widget and its own layout,
 * activity_mine_dynamic_cmm_au. The inherited className is set to "PelnoTorActivityCMMAu" before
 * the base after-create step.
 */
public class PelnoTorActivityCMMAu extends BaseActivity {

    /**
     * Assigned in onCreateWidget. Its type must match the widget declared at R.id.widget in the
     * _au layout, or the cast fails.
     */
    private CMMPelnoTorWidgetAuth dynamicWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The inherited className is assigned before calling super, so the base onAfterCreate
        // already sees this value.
        className = "PelnoTorActivityCMMAu";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        dynamicWidget = (CMMPelnoTorWidgetAuth) findViewById(R.id.widget);
        dynamicWidget.start(this);
        return dynamicWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // This layout differs from the one used by PelnoTorActivityCMM, and onCreateWidget expects
        // the Auth widget in it.
        setContentView(R.layout.activity_mine_dynamic_cmm_au);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        // Shares its title and back behaviour with PelnoTorActivityCMM.
        setTitle("我的动态");
        setLeftPic(R.mipmap.icon_back_black, backListener);
    }

    /**
     * The back tap finishes the activity directly.
     */
    private OnNormalClickListener backListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            finish();
        }
    };
}
