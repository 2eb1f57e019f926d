/*
 * Session presenter whose only job is returning the delete-account view it was given at
 * construction.
 */
package peltelor;

import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class DeleteAccountPresenter extends SessionPresenter {
    private DeleteAccountView view;

    public DeleteAccountPresenter(DeleteAccountView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
