/*
 * Hosts the audio tag screen and keeps a reference to its widget, so the back icon hands leaving
 * the screen to the widget instead of finishing the activity directly.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import editinfo.subinfo.audiotag.CMMAudioTagWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class AudioTagActivityCMM extends BaseActivity {

    private CMMAudioTagWidget audioTagWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_audio_tag_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        audioTagWidget = (CMMAudioTagWidget) findViewById(R.id.widget);
        audioTagWidget.start(this);
        return audioTagWidget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_back_black, backListener);
        setTitle(R.string.title_audio_tag);
    }

    /**
     * Back calls exitWidget on the widget. The null check covers a click that arrives before
     * onCreateWidget has set the field.
     */
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (audioTagWidget != null) {
                audioTagWidget.exitWidget();
            }
        }
    };
}
