package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.module.livingcertif.LivingCertifBaseActivity;
import com.module.livingcertif.LivingCertifWidget;
import com.bravatro.assemble.R;

/**
 * Hosts a LivingCertifWidget from its layout on top of LivingCertifBaseActivity. The title is the
 * living_certif string and a back icon closes the screen.
 */
public class LivingCertifActivityCMM extends LivingCertifBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call so that findViewById in onCreateWidget can
        // resolve R.id.widget.
        setContentView(R.layout.activity_living_certif_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        LivingCertifWidget widget = (LivingCertifWidget) findViewById(R.id.widget);
        // The widget receives this activity through start before it is returned.
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.living_certif);
        // The back icon finishes the activity directly, with no result set.
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
