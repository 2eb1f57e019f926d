/*
 * Family application review screen. It inflates its layout, starts an XfhdFamilyApplyWidget, and
 * after creation sets the title "review" and a back icon that finishes the activity. The widget is
 * kept only as a local in onCreateWidget.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import family.apply.XfhdFamilyApplyWidget;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Title: 审核
 */
public class FamilyApplyActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_apply_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        XfhdFamilyApplyWidget widget = (XfhdFamilyApplyWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Set before super.onAfterCreate, so the base call already sees this name.
        this.className = "FamilyApplyActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("审核");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
