package c.m.m.activity.a;

import android.os.Bundle;

import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;
import com.au.almetro.LoginAuBaseActivity;
import com.au.almetro.LoginAuWidget;
import com.bravatro.assemble.R;

/**
 * Sign-in screen: one-tap sign-in, WeChat, or on to phone sign-in.
 */
public class LoginAuActivity extends LoginAuBaseActivity {

    private LoginAuWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login_au);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (LoginAuWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    /**
     * A restored account is signed in like the answer of a login.
     */
    public void onAccountRestored(User user) {
        widget.onUserLogin(user);
    }
}
