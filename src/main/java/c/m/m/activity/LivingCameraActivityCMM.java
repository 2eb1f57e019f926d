package c.m.m.activity;

import android.os.Bundle;

import com.app.widget.CoreWidget;
import com.module.livingcamera.LivingCameraBaseActivity;
import com.module.livingcamera.LivingCameraWidget;
import com.bravatro.assemble.R;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * Hosts a LivingCameraWidget from its layout on top of LivingCameraBaseActivity. It implements the
 * AutoSize marker CancelAdapt, so that library's screen adaptation is skipped for this screen.
 */
public class LivingCameraActivityCMM extends LivingCameraBaseActivity implements CancelAdapt {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set first so that onCreateWidget can find R.id.widget in it.
        setContentView(R.layout.activity_living_camera_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        LivingCameraWidget widget = (LivingCameraWidget) findViewById(R.id.widget);
        // The widget is started with this activity and returned as the screen's CoreWidget.
        widget.start(this);
        return widget;
    }

    /**
     * Only the base setup runs here; no title or back button is set on this screen.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

    }
}
