/*
 * Pairs a MonologueView with the user API from ControllerManager and exposes the view through
 * getIView; it makes no requests of its own.
 */
package editinfo.subinfo.monologue;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class MonologuePresenter extends SessionPresenter {

    private UserProtocolApi controller;// 用户接口
    private MonologueView view;

    public MonologuePresenter(MonologueView view) {
        this.view = view;
        if (controller == null) {
            controller = ControllerManager.getUserApi();
        }
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
