/*
 * Adds a guard-list fragment for the user whose id arrives as the string parameter, tagged with
 * the source "user_guard".
 */
package c.m.m.activity;

import android.os.Bundle;
import android.text.TextUtils;

import app.guard.GuardFragment;

import com.app.activity.BaseActivity;
import com.bravatro.assemble.R;

/**
 * The guards of one user, whose id comes as the string parameter.
 */
public class UserGuardActivityCMM extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_guard_cmm);
        super.onCreateContent(savedInstanceState);
        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on a fresh start.
        if (savedInstanceState == null) {
            String userId = getParamStr();
            GuardFragment fragment = new GuardFragment();
            fragment.setFromSource("user_guard");
            // isDigitsOnly accepts "", so the isEmpty check is needed too. For example, "123"
            // gives 123, while "" or "ab" gives 0.
            fragment.setUserId(TextUtils.isDigitsOnly(userId) && !TextUtils.isEmpty(userId) ? Integer.parseInt(userId) : 0);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }
}
