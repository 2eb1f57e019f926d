/*
 * Shows the video goddess application screen: it sets the layout, starts the widget that holds the
 * steps and the apply button, and adds a title and a back button that finishes the activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.jalridex.CMMJalriDexWidget;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Video goddess application: the steps to complete and the apply button.
 */
public class JalriDexActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_jalridex_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CMMJalriDexWidget widget = (CMMJalriDexWidget) findViewById(R.id.widget);
        // The widget is bound to this activity before CoreActivity registers it and passes it the
        // intent.
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // The base call builds and registers the widget first; the title bar is set after that.
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_video_goddess);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
