/*
 * Shows the teenager-mode screen and blocks the system back key. The only way out offered here is
 * the logout text, whose click calls openMainScreen from the base class.
 */
package c.m.m.activity;

import android.os.Bundle;
import android.view.View;

import app.module.teenagers.TeenagersBaseActivityCMM;

import com.bravatro.assemble.R;

/**
 * 未成年标题栏类
 */
public class TeenagersActivityCMM extends TeenagersBaseActivityCMM {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_teenagers_cmm);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        // super.addViewAction is not called; only the logout listener is attached.
        findViewById(R.id.tv_logout_teenagers).setOnClickListener(logoutClickListener);
    }

    private View.OnClickListener logoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_logout_teenagers) {
                openMainScreen();
            }
        }
    };

    @Override
    public void onBackPressed() {
        // 禁止返回
    }
}
