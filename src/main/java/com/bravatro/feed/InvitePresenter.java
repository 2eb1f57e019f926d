/*
 * Answers an incoming call invitation by sending an accept or reject action for a pair id, then
 * routes the server's reply. An accepted invite with no error opens the returned dialog through
 * the data controller, and other replies surface as toasts. The view, when present, is told the
 * invite was answered on every path except a response that fails checkCallbackData.
 */
package com.bravatro.feed;

import com.app.controller.ControllerManager;
import com.app.controller.DialogService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.presenter.SessionPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.bravatro.view.InterActionView;

public class InvitePresenter extends SessionPresenter
{

    private DialogService agoraController;

    private InterActionView view;

    public InvitePresenter(InterActionView view){
        this.view = view;
        this.agoraController = ControllerManager.getDialogService();
    }
    /**
     * 应答连接请求
     */
    public void respondToInvite(String pairId,final String action){
        // action must not be null, because equals is called on it directly here and again inside
        // the callback.
        if (action.equals("reject")) {
        }
        if (view != null){
            if (action.equals("accept")){
            }
        }
        agoraController.respondToCall(pairId, action, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(int status, AgoraDialog agoraDialog) {
                MLog.r("抛绣球 response"+status+" ;iview:"+(view != null));
                // Status -2 ends the exchange at once: the view is notified and the response body
                // is never checked.
                if (status == -2){
                    if (view != null)
                    view.onInviteAnswered();
                    return;
                }
                if (checkCallbackData(agoraDialog,true)) {
                    MLog.d("抛绣球","response "+agoraDialog.toString());
                    // Only "accept" with error 0 is treated as accepted; any other outcome,
                    // including every "reject", only shows the error reason.
                    if (action.equals("accept")){
                        if (agoraDialog.getError() == 0){
                            getDataController().showAgoraDialog(agoraDialog);
                        }else {
                            getDataController().showToast(agoraDialog.getError_reason());
                        }
                    }else if (action.equals("reject")){
                        getDataController().showToast(agoraDialog.getError_reason());
                    }

                    // Reached for any action once the body passes the check, including values
                    // other than accept or reject, which show no toast.
                    if (view != null)
                        view.onInviteAnswered();
                }
            }
        });
    }

    @Override
    public BaseView getIView()
    {
        return view;
    }
}
