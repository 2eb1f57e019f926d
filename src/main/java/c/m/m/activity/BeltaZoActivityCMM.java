/*
 * Shows a full-screen profile-completion screen whose content is the ToqBeltaZoWidget from the
 * layout. The activity only sets up the layout, the status bar and the widget, and it stops the
 * back key from leaving the screen.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

import app.perfectinfo.ToqBeltaZoWidget;

/**
 * 设置资料(完善资料)
 */
public class BeltaZoActivityCMM extends BaseActivity {
    private ToqBeltaZoWidget perfectInfoWidget = null;
    private View titleView;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_beltazo_cmm);
        titleView = this.findViewById(R.id.tv_title);
        StatusBarHelper.fullScreen(this);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected com.app.widget.CoreWidget onCreateWidget() {
        // The widget is looked up in the layout that onCreateContent set, then started with this
        // activity before the base class gets it.
        perfectInfoWidget = (ToqBeltaZoWidget) findViewById(R.id.widget);
        perfectInfoWidget.start(this);
        return perfectInfoWidget;
    }

    /**
     * This is left empty and does not call super, so the system back key keeps the user on this
     * screen.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }
}
