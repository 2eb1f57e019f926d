/*
 * Drives the speed-dating waiting screen. loadDating fetches the match state for the id given
 * through setDatingId and hands it to the view, and sendLeaveAction reports the user's close or
 * wait choice. setDatingId must run before either request, since both send the stored id. The
 * presenter registers itself as a weex callback at construction and again after every load
 * response, and whenever that callback is handled or matched it asks the view to exit.
 */
package app.module.speeddating;

import c.m.m.module.R;

import com.app.callback.Callback;
import com.app.view.BaseView;
import com.app.controller.ControllerManager;
import com.app.controller.DialogService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SpeedDating;
import com.app.presenter.SessionPresenter;

public class SpeedDatingPresenter extends SessionPresenter implements Callback {


    private SpeedDatingView2 view;
    private DialogService datingController;

    private String datingId;

    public SpeedDatingPresenter(SpeedDatingView2 view) {
        this.view = view;
        datingController = ControllerManager.getDialogService();
        registerWeexCallback(this);
    }

    /**
     * 加载速配数据
     */
    public void loadDating() {
        view.showProgress(R.string.loading, true, true);
        // The stored datingId is sent with the request.
        datingController.fetchSpeedDating(datingId, new RequestDataCallback<SpeedDating>(false, true) {

            @Override
            public void dataCallback(SpeedDating result) {
                view.requestDataFinish();
                // A non-null result is shown even when it reports failure, and its error reason is
                // also shown as a toast.
                if (result != null) {
                    view.showDating(result);
                    if (!result.isSuccess()) {
                        view.showToast(result.getError_reason());
                    }
                }
                // Registers again after every response, whether or not the load succeeded.
                registerWeexCallback(SpeedDatingPresenter.this);
                // The check runs after the result has been shown, and its return value is not used
                // here.
                checkCallbackData(result, true);
            }

        });
    }

    public void sendLeaveAction(String action) {
        datingController.sendSpeedDatingAction(datingId, action, new RequestDataCallback<SpeedDating>(false, true) {

            @Override
            public void dataCallback(SpeedDating result) {
                view.requestDataFinish();
                if (checkCallbackData(result, true)) {
                    // Only an error is shown as a toast; a successful leave action shows nothing.
                    if (result.getError() != 0) {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public void setDatingId(String datingId) {
        this.datingId = datingId;
    }

    @Override
    public BaseView getIView() {
        return view;
    }


    /**
     * 回调触发时关闭界面
     */
    @Override
    public void handle(Object arg) {
        view.exit();
    }

    /**
     * 关闭界面，不拦截回调
     */
    @Override
    public boolean matches(Object arg) {
        // Both callback methods close the view, so the screen exits whichever one the caller
        // invokes.
        view.exit();
        return false;
    }

}
