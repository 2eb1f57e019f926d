/*
 * Screen titled "post notifications" that hosts a CMMPelvoFenWidget inside the dynamic notify
 * layout. Its one listener finishes the activity for any view it is attached to, and addViewAction
 * attaches it only to the back icon. The keyboard-hiding check always answers false.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import app.pelvofen.CMMPelvoFenWidget;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class PelvoFenActivityCMM extends BaseActivity {

    private CMMPelvoFenWidget widget;
    private OnNormalClickListener clickListener = new OnNormalClickListener() {
        @Override
        public void onNormalClick(View v) {
            finish();
        }
    };

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before super.onAfterCreate, so the base call already sees this name.
        className = "PelvoFenActivity";
        super.onAfterCreate(savedInstanceState);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        widget = (CMMPelvoFenWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamic_notify_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("动态通知");
        setLeftPic(R.mipmap.icon_back_black, clickListener);
    }

    @Override
    protected boolean shouldHideKeyboard(View v, MotionEvent event) {
        // Returns false for every view and touch event, whatever the base class would otherwise
        // decide.
        return false;
    }
}
