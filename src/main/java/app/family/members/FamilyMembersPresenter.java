/*
 * Session-aware presenter for the family members screen; it only holds its view and returns it
 * from getIView.
 */
package app.family.members;

import com.app.view.BaseView;
import com.app.presenter.SessionPresenter;

public class FamilyMembersPresenter extends SessionPresenter {

    private FamilyMembersView view;

    public FamilyMembersPresenter(FamilyMembersView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
