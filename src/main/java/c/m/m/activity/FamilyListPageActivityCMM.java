/*
 * Family list home screen. It inflates its layout, turns statistics off after the base setup, and
 * starts a VuwtFamilyListPageWidget. It adds no title bar setup or back handling.
 */
package c.m.m.activity;

import android.os.Bundle;

import app.family.list.VuwtFamilyListPageWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Description: 家族首页(列表)
 */
public class FamilyListPageActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_list_page_cmm);
        super.onCreateContent(savedInstanceState);
        this.setNeedStatistical(false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is kept as a local, so nothing else in the activity reaches it.
        VuwtFamilyListPageWidget widget = (VuwtFamilyListPageWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
