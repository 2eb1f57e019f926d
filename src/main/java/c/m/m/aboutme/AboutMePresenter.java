/*
 * Fetches three kinds of data for the about-me view and sends each result back to it: the update
 * check, the product channels, and a user profile looked up by uid. Each public method starts one
 * asynchronous request through a controller from ControllerManager. It passes an anonymous
 * callback that casts the result to the expected type. Each callback first passes the result
 * through checkCallbackData and acts only when that returns true. Success then goes to the
 * matching show method on the view, and failure goes to showToast with the error reason.
 */
package c.m.m.aboutme;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.controller.UserListApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.ProductChannels;
import com.app.model.protocol.bean.User;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class AboutMePresenter extends SessionPresenter {

    private AboutMeView view;
    private AppDataService controller;
    private UserListApi userController;

    /**
     * The view given here receives every callback result and is also what getIView returns.
     */
    public AboutMePresenter(AboutMeView view) {
        this.view = view;
        controller = ControllerManager.getAppDataService();
        userController = ControllerManager.getUserListApi();
    }


    @Override
    public BaseView getIView() {
        return view;
    }

    public void checkUpdate() {
        // A non-manual update check; its result is read as an UpdateP.
        getDataController().checkUpdate(false, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onUpdateResult((UpdateP) obj);
            }

            public void onUpdateResult(UpdateP p) {
                if (checkCallbackData(p, true)) {
                    if (p.getError() == 0) {
                        view.showUpdate(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Success is judged by isErrorNone here, while checkUpdate compares getError to zero and
     * findUser uses isSuccess.
     */
    public void loadChannels() {
        controller.fetchProductChannels(new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onChannelsResult((ProductChannels) obj);
            }

            public void onChannelsResult(ProductChannels p) {
                if (checkCallbackData(p, true)) {
                    if (p.isErrorNone()) {
                        view.showChannels(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * The uid is passed on as given; the about-me widget trims it before calling.
     */
    public void findUser(String uid) {
        userController.fetchUserProfile(uid, new RequestDataCallback() {
            @Override
            public void dataCallback(Object obj) {
                onUserResult((User) obj);
            }

            public void onUserResult(User p) {
                if (checkCallbackData(p, true)) {
                    if (p.isSuccess()) {
                        view.showUser(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }
}
