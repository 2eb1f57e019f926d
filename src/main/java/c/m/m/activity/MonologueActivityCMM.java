package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import editinfo.subinfo.monologue.CMMMonologueWidget;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * Hosts a CMMMonologueWidget. The back icon does not close the screen directly; it asks the widget
 * to submit its result.
 */
public class MonologueActivityCMM extends BaseActivity {

    /**
     * Set in onCreateWidget and read by the back-icon listener.
     */
    private CMMMonologueWidget monologueWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_monologue_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        monologueWidget = (CMMMonologueWidget)findViewById(R.id.widget);
        monologueWidget.start(this);
        return monologueWidget;
    }

    /**
     * The title and back icon are set after the base addViewAction has run.
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_back_black, clickListener);
        setTitle(R.string.title_monologue);
    }

    /**
     * The null check covers a tap arriving before onCreateWidget has assigned the widget.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (monologueWidget != null) {
                monologueWidget.submitResult();
            }
        }
    };
}
