/*
 * Hosts the common phrases list. The title bar's right text opens CommonWordsAddActivityCMM, the
 * back icon finishes this activity, and the CMMCommonWordsWidget found by R.id.widget is started
 * with this activity.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import ui.commonwords.CMMCommonWordsWidget;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class CommondWordsActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commonwords_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_back_black, backListener);
        setRightText(R.string.add_commonwords, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                goTo(CommonWordsAddActivityCMM.class);
            }
        });
        // The title is a literal string, not a resource.
        setTitle("常用语");
    }

    /**
     * The back listener finishes only when the clicked view is view_top_left, so it does nothing
     * if it is attached to any other view.
     */
    private OnNormalClickListener backListener = new OnNormalClickListener(false) {
        @Override
        public void onNormalClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    @Override
    protected CoreWidget onCreateWidget() {
        CMMCommonWordsWidget widget = (CMMCommonWordsWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
