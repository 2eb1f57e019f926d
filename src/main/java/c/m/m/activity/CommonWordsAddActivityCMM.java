/*
 * Hosts the screen for adding a common phrase and keeps the widget in a field so the title bar can
 * drive it. The save text calls submit and the back icon calls goBack, which leaves both saving
 * and leaving to the widget.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.norvirio.CMMNorviRioWidget;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class CommonWordsAddActivityCMM extends BaseActivity {

    private CMMNorviRioWidget addWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commonword_add_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        addWidget = (CMMNorviRioWidget) findViewById(R.id.widget);
        addWidget.start(this);
        return addWidget;
    }

    @Override
    protected void addViewAction() {
        // The base action setup runs first, then the title bar buttons and the title are added.
        super.addViewAction();
        setLeftPic(R.mipmap.icon_back_black, backListener);
        // The right-hand save text submits through the widget; nothing happens if the widget has
        // not been created yet.
        setRightText(R.string.save, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                if (addWidget != null) {
                    addWidget.submit();
                }
            }
        });
        setTitle(R.string.title_commonwords_add);
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (addWidget != null) {
                addWidget.goBack();
            }
        }
    };
}
