/*
 * Shows the about-me screen. The layout is set before the super call, then onCreateWidget finds
 * the widget by R.id.widget in that layout and starts it with this activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import c.m.m.aboutme.AboutMeBaseActivityCMM;
import c.m.m.aboutme.AboutMeWidgetCMM;

import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class AboutMeActivityCMM extends AboutMeBaseActivityCMM {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_me_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        AboutMeWidgetCMM widget = (AboutMeWidgetCMM) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The title and back icon are set after super.onAfterCreate. The back icon only finishes
        // this activity.
        setTitle(R.string.about_me);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
