/*
 * Hosts a CMMBrisaRiaWidget on a screen inflated from the video play layout, with the status bar
 * switched to dark mode after the base setup. The activity stores the widget in a field and does
 * nothing further with it after starting it.
 */
package c.m.m.activity;

import android.os.Bundle;

import app.ixrirex.CMMBrisaRiaWidget;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class BrisaRiaActivityCMM extends BaseActivity {

    private CMMBrisaRiaWidget widget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // className is assigned before super.onAfterCreate, so the base call already sees this
        // name.
        className = "BrisaRiaActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // This lookup only finds the widget after setContentView in onCreateContent has inflated
        // the layout. A null result would make start throw a NullPointerException.
        widget = (CMMBrisaRiaWidget) findViewById(R.id.video_play_widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_play_cmm);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarDarkMode(this);
    }

}
