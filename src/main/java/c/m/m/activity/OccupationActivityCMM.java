/*
 * Shows the occupation picker. The CMMOccupationWidget from the layout is started and becomes the
 * screen's widget, while the activity only adds the title and a back arrow.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import subinfo.occupation.CMMOccupationWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 选择职业
 */
public class OccupationActivityCMM extends BaseActivity {
    private CMMOccupationWidget occupationWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set ahead of the base setup so that onCreateWidget can find R.id.widget in
        // it.
        setContentView(R.layout.activity_occupation_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        occupationWidget = (CMMOccupationWidget) findViewById(R.id.widget);
        occupationWidget.start(this);
        return occupationWidget;
    }

    @Override
    protected void addViewAction() {
        // The base view actions run first, and then the title and back arrow are set on top of
        // them.
        super.addViewAction();
        setTitle(R.string.title_select_occupation);
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
