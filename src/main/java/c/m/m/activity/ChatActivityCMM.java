/*
 * Hosts the chat screen. After the base content setup it makes the status bar transparent and
 * switches it to dark mode, then finds the CMMChatWidget by R.id.widget and starts it with this
 * activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.chat.CMMChatWidget;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class ChatActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_cmm);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CMMChatWidget widget = (CMMChatWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    /**
     * This always returns false, for any view and event, so the base class's check never asks to
     * hide the keyboard on this screen.
     */
    @Override
    protected boolean shouldHideKeyboard(View v, MotionEvent ev) {
        return false;
    }
}
