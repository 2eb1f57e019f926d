/*
 * Holds a NicknameView and the user API from ControllerManager and returns the view from getIView;
 * no nickname request is made here.
 */
package editinfo.subinfo.nickname;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class NicknamePresenter extends SessionPresenter {

    private UserProtocolApi controller;

    private NicknameView view;

    public NicknamePresenter(NicknameView view) {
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
