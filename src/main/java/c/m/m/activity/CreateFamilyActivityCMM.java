/*
 * Screen for creating a family. The layout is inflated, then the LwulCreateFamilyWidget found in
 * it is started with this activity and returned. After creation the title comes from a string
 * resource, and the back icon simply finishes the activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import family.create.LwulCreateFamilyWidget;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Title: CreateFamilyActivity<br>
 * Description: 创建家族
 */
public class CreateFamilyActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_family_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is held only as a local, so no later callback in this activity can reach it.
        LwulCreateFamilyWidget widget = (LwulCreateFamilyWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The title bar is set up only after the base onAfterCreate has run.
        super.onAfterCreate(savedInstanceState);
        setTitle(getString(R.string.create_family));
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

}
