/*
 * Private chat screen of the auth version. It sets the layout, starts the widget that does the
 * chat work, and declines to hide the keyboard for any touch.
 */
package c.m.m.activity.a;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.syvenex.auchat.ChatAuWidget;

/**
 * Private chat screen of the auth version; all behaviour lives in the widget.
 */
public class CytChatAuActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_au);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        ChatAuWidget widget = (ChatAuWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected boolean shouldHideKeyboard(View v, MotionEvent ev) {
        // Returns false for every view and event, whatever was touched.
        return false;
    }
}
