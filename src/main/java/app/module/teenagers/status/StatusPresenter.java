/*
 * Presenter for the status widget. It only returns that widget as its view, and callers use the
 * inherited session and data-controller access.
 */
package app.module.teenagers.status;

import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class StatusPresenter extends SessionPresenter{

    private StatusWidgetView view;

    public StatusPresenter(StatusWidgetView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

}
