/*
 * Shows the real-name authentication screen. It inflates its own layout, gives the widget with id
 * widget to the base class as the screen's widget, and sets a title and a back icon that closes
 * the activity. The layout is set before the base setup, so its views exist when the base class
 * continues.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import ckw.kwlh.realname.NeeyRealNameAuthenticationBaseActivity;
import ckw.kwlh.realname.NeeyRealNameAuthenticationWidget;

import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 说明：实名认证<br>
 */
public class RealNameAuthenticationActivityCMM extends NeeyRealNameAuthenticationBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_realname_authentication_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        NeeyRealNameAuthenticationWidget widget = (NeeyRealNameAuthenticationWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    //添加标题显示
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.real_name_authentication);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }
}
