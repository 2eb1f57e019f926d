/*
 * Group chat screen around a SnqkGroupChatWidget, with a transparent dark-mode status bar applied
 * after the base setup. Unlike the family chat screen, back presses are left to the base activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

import app.chat2.SnqkGroupChatWidget;

/**
 * Description: 聊天
 */
public class GroupChatActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_chat_cmm);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        SnqkGroupChatWidget widget = (SnqkGroupChatWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected boolean shouldHideKeyboard(View v, MotionEvent event) {
        // Returns false for every view and touch event, whatever the base class would otherwise
        // decide.
        return false;
    }

}
