/*
 * Presenter for the user data page: it keeps the UserDataView it was given and hands it back
 * through getIView.
 */
package app.userdetail.gift;

import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class UserDataPresenter extends SessionPresenter {

    private UserDataView view;

    public UserDataPresenter(UserDataView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
