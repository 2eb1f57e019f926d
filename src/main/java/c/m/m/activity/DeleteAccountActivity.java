/*
 * Account deletion screen. It inflates its layout, starts a DeleteAccountWidget and returns it,
 * then titles the bar and makes the back icon finish the activity. The activity itself holds no
 * deletion logic.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.OnNormalClickListener;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

import peltelor.DeleteAccountWidget;

public class DeleteAccountActivity extends BaseActivity {

    @Override
    protected CoreWidget onCreateWidget() {
        DeleteAccountWidget widget = (DeleteAccountWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_delete_account);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The title reads "delete account".
        setTitle("注销账号");
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void addViewAction() {
        // This override adds nothing, so only the base addViewAction runs.
        super.addViewAction();
    }

}
