/*
 * Session presenter that just returns the user-detail view it was constructed with.
 */
package peltelor.profile;

import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class UserDetailPresenter extends SessionPresenter {
    private UserDetailView view;

    public UserDetailPresenter(UserDetailView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
