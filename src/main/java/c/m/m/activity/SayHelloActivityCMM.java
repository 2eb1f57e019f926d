/*
 * Presents the encounter screen. It inflates its layout, starts the SayHelloWidgetCMM found by id
 * widget and returns it to the base class, then sets the page title and a back icon.
 * setFreeChatHint, an override of the base method, puts a styled hint into the top-right text
 * button and makes it visible.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import c.m.m.module.sayhello.SayHelloBaseActivityCMM;
import c.m.m.module.sayhello.SayHelloWidgetCMM;

import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class SayHelloActivityCMM  extends SayHelloBaseActivityCMM {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_say_hello_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        SayHelloWidgetCMM sayHelloWidgetCMM = (SayHelloWidgetCMM) findViewById(R.id.widget);
        sayHelloWidgetCMM.start(this);
        return sayHelloWidgetCMM;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.encounter);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setFreeChatHint(SpannableString text) {
        // The button is looked up only on first use, so the hint still shows if no earlier code
        // assigned btnRight; later calls reuse the same view.
        if (btnRight == null) {
            btnRight = (TextView) findViewById(R.id.btn_top_right);
        }
        btnRight.setText(text);
        btnRight.setVisibility(View.VISIBLE);
    }
}
