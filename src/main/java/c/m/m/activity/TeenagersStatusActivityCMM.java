/*
 * Shows the teenager-mode status screen and sends both the back icon and the hardware back key
 * through one handler. That handler clears the stored teenager password through the base
 * controller when one exists for the current user, then finishes. The status widget with id
 * widget_teenagers_status is started and returned as the screen widget.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import app.module.teenagers.status.TeenagersStatusBaseActivityCMM;
import app.module.teenagers.status.TeenagersStatusBaseWidgetCMM;

import com.app.controller.ControllerManager;
import com.app.util.SPManager;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

/**
 * 未成年状态
 */

public class TeenagersStatusActivityCMM extends TeenagersStatusBaseActivityCMM {

    private TeenagersStatusBaseWidgetCMM widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teenagers_status_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (TeenagersStatusBaseWidgetCMM) findViewById(R.id.widget_teenagers_status);
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
        setTitle(R.string.teenagers_status_title);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                // The preference key is the user id followed by teenages_pwd_key, so user 42 reads
                // 42teenages_pwd_key.
                String key = ControllerManager.getUserApi().getCurrentUser().getId() + "teenages_pwd_key";
                // Clearing happens only when that key holds a non-empty value; finish runs either
                // way.
                if (!TextUtils.isEmpty(SPManager.getInstance().getString(key))) {
                    ControllerManager.getBaseController().clearTeenagersPassword();
                }
                finish();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Back is routed through the top-left view's click so both exits share one path, and
            // returning true stops the default back handling.
            findViewById(R.id.view_top_left).performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
