/*
 * Family management screen. It starts the widget with id family_management_widget and sets the
 * "manage family" title, with a back icon that finishes the activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class FamilyManagementActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_management_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast is only to BaseWidget, so any BaseWidget subclass placed under this id in the
        // layout works here.
        BaseWidget widget = (BaseWidget) findViewById(R.id.family_management_widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        setTitle("管理家族");
        // Uses a plain View.OnClickListener where sibling screens pass an OnNormalClickListener.
        setLeftPic(R.mipmap.icon_back_black, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
