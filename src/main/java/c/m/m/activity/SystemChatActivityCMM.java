/*
 * Shows the system chat screen through the CMMSystemChatWidget with id widget. It answers false to
 * shouldHideKeyboard, so the base class's hide-keyboard check gets a no for every touch on this
 * screen.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.chat.CMMSystemChatWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class SystemChatActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_system_chat_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CMMSystemChatWidget widget = (CMMSystemChatWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected boolean shouldHideKeyboard(View v, MotionEvent ev) {
        // The answer ignores both the view and the event.
        return false;
    }
}
