/*
 * Family members screen. The layout is inflated before the base onCreateContent runs, and
 * onCreateWidget starts the LcvjFamilyMembersWidget found in it and returns it. No title or back
 * icon is set here.
 */
package c.m.m.activity;

import android.os.Bundle;

import app.family.members.LcvjFamilyMembersWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Title: FamilyMembersActivity
 * Description: 家族成员
 */
public class FamilyMembersActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_members_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        LcvjFamilyMembersWidget widget = (LcvjFamilyMembersWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

}
