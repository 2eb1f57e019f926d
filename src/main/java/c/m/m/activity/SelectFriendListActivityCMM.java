/*
 * Shows a friend-selection list titled 亲密 on top of the about-me base activity. The layout is
 * inflated before the base setup, the SelectFriendListWidgetCMM with id widget is started and
 * returned as the screen widget, and a back icon finishes the activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import c.m.m.aboutme.AboutMeBaseActivityCMM;
import app.module.selectfriends.SelectFriendListWidgetCMM;

import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class SelectFriendListActivityCMM extends AboutMeBaseActivityCMM {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_friend_list_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget receives this activity through start before it is returned, the same order
        // each screen in this package follows.
        SelectFriendListWidgetCMM modeConfigWidgetCMM = (SelectFriendListWidgetCMM) findViewById(R.id.widget);
        modeConfigWidgetCMM.start(this);
        return modeConfigWidgetCMM;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle("亲密");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
