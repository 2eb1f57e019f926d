/*
 * Base screen for the teenager module. It turns ads off before creation and sets className before
 * the parent's post-create step runs. It also offers a helper that jumps to the main screen.
 */
package app.module.teenagers;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class TeenagersBaseActivityCMM extends BaseActivity {

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "TeenagersPasswordActivity";
        super.onAfterCreate(savedInstanceState);
    }

    public void openMainScreen() {
        // A throwaway SessionPresenter whose getIView returns null is built only to reach its data
        // controller, and showMain is passed an empty string.
        SessionPresenter session = new SessionPresenter() {
            @Override
            public BaseView getIView() {
                return null;
            }
        };
        session.getDataController().showMain("");
    }
}
