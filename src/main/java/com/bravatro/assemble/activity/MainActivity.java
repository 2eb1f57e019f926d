/*
 * Main screen: picks one of two layouts by isAuthBlockDistrict, builds the base content, turns off
 * ads and statistics, and tints the status bar. The widget found by id is started with this
 * activity and returned.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MainWidget builds the tabs' pages afresh: a saved state's pages are not restored beside them
        super.onCreate(null);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Both layouts need a view with id widget that is a BaseWidget, or the cast in
        // onCreateWidget fails.
        if (isAuthBlockDistrict()){
            setContentView(R.layout.activity_main_a);
        }else {
            setContentView(R.layout.activity_main);
        }

        super.onCreateContent(savedInstanceState);

        setShowAd(false);
        StatusBarHelper.setStatusBarColor(this, R.color.transparent, true);
    }

    @Override
    public void customBus(Object bus) {
        super.customBus(bus);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setNeedStatistical(false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        BaseWidget widget = (BaseWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
