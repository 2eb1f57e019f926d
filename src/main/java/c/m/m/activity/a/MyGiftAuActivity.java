/*
 * Shows the signed-in user's profile and received gifts. It reuses or adds a UserDataFragment and
 * sets a title and a back button. It then fetches the user's info and binds the answer to the
 * fragment. The fragment is attached before the request starts, so the callback always finds it.
 */
package c.m.m.activity.a;

import android.os.Bundle;
import android.view.View;

import app.userdetail.gift.UserDataFragment;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerManager;
import com.app.listener.OnNormalClickListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.R;

/**
 * The signed-in user's own profile data with the gifts they received (review version).
 */
public class MyGiftAuActivity extends BaseActivity {

    private UserDataFragment fragment;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_gift_au);
        super.onCreateContent(savedInstanceState);
        // After recreation the fragment manager already holds the fragment, so it is looked up
        // first to avoid adding a second one.
        fragment = (UserDataFragment) getSupportFragmentManager().findFragmentById(R.id.fl_content);
        if (fragment == null) {
            fragment = new UserDataFragment();
            // commitNow attaches the fragment at once rather than later, so it exists before
            // onAfterCreate binds data to it.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragment).commitNow();
        }
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_my_gift);
        setLeftPic(R.mipmap.icon_back_black, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
        ControllerManager.getUserApi().getUserInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // Binds only a successful answer, and only while the activity is not finishing; a
                // null or failed answer changes nothing.
                if (user != null && user.isErrorNone() && !isFinishing()) {
                    fragment.bindUser(user, null);
                }
            }
        });
    }
}
