/*
 * Shows a group chat list screen. Its content is a GroupChatListWidget taken from the layout. Ads
 * are turned off, the title is fixed, and a back icon closes the screen.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.list.GroupChatListWidget;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 聊天室
 *
 */
public class GroupChatListActivityCMM extends BaseActivity {

	@Override
	protected void onBeforeCreate(Bundle savedInstanceState) {
		super.onBeforeCreate(savedInstanceState);
		// Ads are switched off for this screen in the before-create step.
		setShowAd(false);
	}

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before anything else, because onCreateWidget looks up R.id.widget in
        // it and widget.start would throw on a null view.
        setContentView(R.layout.activity_group_chat_list_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        GroupChatListWidget widget = (GroupChatListWidget)findViewById(R.id.widget);
        // The widget gets this activity through start before it is handed back as the screen's
        // CoreWidget.
        widget.start(this);
        return widget;
    }

    @Override
	protected void onAfterCreate(Bundle savedInstanceState) {
		super.onAfterCreate(savedInstanceState);
        setTitle(R.string.hi_everybody);
		setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
			@Override
			public void onNormalClick(View v) {
				finish();
			}
		});
	}
}
