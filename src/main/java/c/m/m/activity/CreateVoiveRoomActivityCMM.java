/*
 * Screen for creating a voice room around a CreateVoiceRoomWidget, with a transparent status bar
 * in dark mode.
 */
package c.m.m.activity;

import android.os.Bundle;

import app.family.voiceroom.CreateVoiceRoomWidget;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Description: 创建语音房
 */
public class CreateVoiveRoomActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cmm_create_voice_room);
        // Unlike most sibling screens, the status bar is styled before super.onCreateContent
        // rather than after it.
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
        StatusBarHelper.setStatusBarDarkMode(this);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // findViewById only finds the widget once setContentView has inflated the layout. A null
        // result would make start throw.
        CreateVoiceRoomWidget widget = (CreateVoiceRoomWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

}
