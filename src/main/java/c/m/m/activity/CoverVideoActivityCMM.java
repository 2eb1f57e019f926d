/*
 * Hosts the cover video screen. It sets the layout and finds the CMMCoverVideoWidget by
 * R.id.widget, starting it with this activity. Then it sets a literal title and a back icon that
 * finishes.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import ui.covervideo.CMMCoverVideoWidget;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class CoverVideoActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cover_video_cmm);
        super.onCreateContent(savedInstanceState);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        CMMCoverVideoWidget widget = (CMMCoverVideoWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // className is assigned before super.onAfterCreate so the value is already in place when
        // the base after-create step runs.
        className = "CoverVideoActivity";
        super.onAfterCreate(savedInstanceState);
        setTitle("封面视频");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
