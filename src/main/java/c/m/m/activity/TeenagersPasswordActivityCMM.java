/*
 * Shows the teenager-mode password screen. The TeenagersPasswordBaseWidgetCMM with id
 * widget_teenagers_status is started, kept in a field and returned as the screen widget, and the
 * top-left back icon finishes the activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.module.teenagers.pwd.TeenagersPasswordBaseActivityCMM;
import app.module.teenagers.pwd.TeenagersPasswordBaseWidgetCMM;

import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class TeenagersPasswordActivityCMM extends TeenagersPasswordBaseActivityCMM {

    private TeenagersPasswordBaseWidgetCMM widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teenagers_password_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (TeenagersPasswordBaseWidgetCMM) findViewById(R.id.widget_teenagers_status);
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only a click on the view with id view_top_left finishes the activity; a click from
            // any other view is ignored.
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

}
