/*
 * Phone sign-in screen. The widget does the SMS-code work, while the activity sets the layout,
 * title and back button. A restored account goes to the widget's presenter as a successful login.
 */
package c.m.m.activity.a;

import android.os.Bundle;
import android.view.View;

import com.app.listener.OnNormalClickListener;
import com.app.model.protocol.bean.User;
import com.app.widget.CoreWidget;
import com.au.galmetia.PhoneLoginAuBaseActivity;
import com.au.galmetia.PhoneLoginAuWidget;
import com.au.galmetia.PhoneLoginPresenter;
import com.bravatro.assemble.R;

/**
 * Phone-number sign-in with an SMS code.
 */
public class PhoneLoginAuActivity extends PhoneLoginAuBaseActivity {

    private PhoneLoginAuWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phone_login_au);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Kept in a field so onAccountRestored can reach the widget's presenter later.
        widget = (PhoneLoginAuWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        // In CoreActivity, addViewAction runs after the widget is built and registered, so the
        // title bar is set once the widget exists.
        super.addViewAction();
        setTitle(R.string.title_phone_login);
        setLeftPic(R.mipmap.icon_phonelogin_back, new OnNormalClickListener() {
            @Override
            public void onNormalClick(View v) {
                finish();
            }
        });
    }

    /**
     * A restored account is signed in like the answer of a login.
     */
    public void onAccountRestored(User user) {
        ((PhoneLoginPresenter) widget.getPresenter()).handleLoginSuccess(user);
    }
}
