/*
 * Family detail screen. It inflates its layout, runs the base setup, switches to full screen, and
 * starts a WbogFamilyDetailWidget.
 */
package c.m.m.activity;

import android.os.Bundle;

import app.family.detail.WbogFamilyDetailWidget;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Description: 家族详情
 */
public class FamilyDetailActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_detail_cmm);
        super.onCreateContent(savedInstanceState);
        // Full screen is applied after the base onCreateContent.
        StatusBarHelper.fullScreen(this);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        WbogFamilyDetailWidget widget = (WbogFamilyDetailWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Set after super.onAfterCreate, so the name is not yet in place while the base call runs.
        this.className = "FamilyDetailActivity";
    }
}
