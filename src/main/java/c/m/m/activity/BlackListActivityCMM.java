/*
 * Hosts the blacklist screen on BlackListBaseActivityCMM. The layout is set before the super call,
 * and the BlackListWidgetCMM is found by R.id.widget and started with this activity. After
 * creation the blacklist title is set, along with a back icon.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.blacklist.BlackListBaseActivityCMM;
import app.blacklist.BlackListWidgetCMM;

import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class BlackListActivityCMM extends BlackListBaseActivityCMM {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_blacklist_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        BlackListWidgetCMM widget = (BlackListWidgetCMM) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.blacklist);
        // Back only finishes the activity and does not go through the widget.
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
