/*
 * Shows the quick voice reply screen, whose content is a BaseWidget from the layout. Both the
 * title-bar back arrow and the hardware back key call setResult, so the same result path runs
 * whichever way the user goes back.
 */
package c.m.m.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 快捷语音
 */
public class QuickReplyActivity extends BaseActivity{

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quick_reply);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        BaseWidget widget = (BaseWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // className is set before super.onAfterCreate so it is already in place when the base
        // setup runs.
        className="QuickReplyActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("快捷语音");
        setTitleBackgroundColor(Color.parseColor("#F5F6F9"));
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                setResult();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            setResult();
        }
        // After setResult the event still goes to super, so the default back handling runs as
        // well.
        return super.onKeyDown(keyCode, event);
    }
}
