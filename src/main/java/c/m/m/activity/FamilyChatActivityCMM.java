/*
 * Family chat screen around a LwulFamilyChatWidget. It has a transparent dark-mode status bar, the
 * keyboard-hiding check always answers false, and back presses are routed to the widget's
 * exitChat.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.family.chat.LwulFamilyChatWidget;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Description: 家族聊天
 */
public class FamilyChatActivityCMM extends BaseActivity {

    private LwulFamilyChatWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_family_chat_cmm);
        super.onCreateContent(savedInstanceState);
        // The status bar is styled only after the base onCreateContent has run.
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (LwulFamilyChatWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }


    @Override
    protected boolean shouldHideKeyboard(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // While a widget exists, the base back handling is skipped entirely, so leaving the screen
        // depends on what exitChat does. Only when there is no widget does the base onBackPressed
        // run.
        if (widget != null) {
            widget.exitChat();
        } else {
            super.onBackPressed();
        }
    }
}
