/*
 * Minimal session presenter for the members widget; the widget uses it only to read the session
 * user.
 */
package app.group.members;

import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class MembersWidgetPresenter extends SessionPresenter {

    private MembersWidgetView view;

    public MembersWidgetPresenter(MembersWidgetView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
