package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.module.livingresult.LivingResultBaseActivity;
import com.module.livingresult.LivingResultWidget;
import com.bravatro.assemble.R;

/**
 * Hosts a LivingResultWidget from its layout on top of LivingResultBaseActivity. It uses the same
 * living_certif title as the certification screen, and a back icon closes it.
 */
public class LivingResultActivityCMM extends LivingResultBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be in place before the widget lookup in onCreateWidget.
        setContentView(R.layout.activity_living_result_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        LivingResultWidget widget = (LivingResultWidget) findViewById(R.id.widget);
        // The widget receives this activity through start before it is returned.
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.living_certif);
        // The back icon finishes the activity directly.
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
