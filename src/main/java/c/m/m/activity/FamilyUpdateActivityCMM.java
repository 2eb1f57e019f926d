/*
 * Family profile editing screen. It inflates its layout and starts a LudqUpdateFamilyWidget,
 * adding no title bar setup of its own.
 */
package c.m.m.activity;

import android.os.Bundle;

import app.family.update.LudqUpdateFamilyWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Description: 家族资料修改
 */
public class FamilyUpdateActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_update_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        LudqUpdateFamilyWidget widget = (LudqUpdateFamilyWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Set after super.onAfterCreate, so the base call runs without this name.
        this.className = "FamilyUpdateActivity";
    }

}
