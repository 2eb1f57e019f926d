/*
 * Fetches invite share data for a code and an optional channel from the app data service and
 * reports to a PosterShareView: the data on success, or the server's error reason as a toast
 * otherwise. When checkCallbackData rejects the response, nothing beyond ending the loading state
 * happens.
 */
package c.m.m.module.share;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.InviteShareP;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class InviteSharePresenter extends SessionPresenter {

    private PosterShareView view;
    private AppDataService inviteApi;

    /**
     * The data service is taken from ControllerManager.getAppDataService(); fetchInviteShare is
     * called on that service.
     */
    public InviteSharePresenter(PosterShareView view) {
        this.view = view;
        inviteApi =  ControllerManager.getAppDataService();
    }

    public void requestInviteShare(String shareCode) {
        // The one-argument form sends an empty channel.
        requestInviteShare(shareCode, "");
    }

    public void requestInviteShare(String shareCode, String channel) {
        inviteApi.fetchInviteShare(shareCode, channel, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((InviteShareP) object);
            }

            public void handleResult(InviteShareP p) {
                // Loading ends first, so the view's progress stops on every outcome.
                view.requestDataFinish();
                if (!checkCallbackData(p, true)) {

                } else if (p.isSuccess()) {
                    view.onShareDataLoaded(p);
                }else {
                    view.showToast(p.getError_reason());
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
