/*
 * Sends throw-ball actions to the server through DialogService and listens on the WebSocket for
 * interaction messages, reporting results on an ErrorView. A successful "close" shows an empty
 * error and a successful "wait" calls onRetry; other successful actions change nothing. A server
 * error shows its reason as a toast. registerInteraction and unregisterInteraction must be paired,
 * and onData shows the message content when an interaction says the throw-ball was closed.
 */
package com.app.presenter;

import android.text.TextUtils;

import com.app.base.R;
import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.controller.ControllerManager;
import com.app.controller.DialogService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.InterAction;
import com.app.view.BaseView;
import com.app.view.ErrorView;

import java.util.List;

public class ThrowBallPresenter extends SessionPresenter implements ResultListener {
    private ErrorView view;

    private DialogService controller;

    public ThrowBallPresenter(ErrorView view) {
        this.view = view;
        controller = ControllerManager.getDialogService();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void sendThrowBallAction(final String action) {
        // The progress indicator shown here is hidden in handleResult before the response is
        // checked.
        view.showProgress(R.string.loading, true, true);
        controller.sendThrowBallAction(action, new RequestDataCallback<BaseProtocol>(this) {
            @Override
            public void dataCallback(BaseProtocol data) {
                handleResult(data);
            }

            public void handleResult(BaseProtocol data) {
                view.hideProgress();
                // Results are applied only when the base check accepts the data; the progress
                // indicator is already hidden either way.
                if (checkCallbackData(data, false)) {
                    if (data.isErrorNone()) {
                        if (TextUtils.equals(action, "close")) {
                            view.showError("");
                        } else if (TextUtils.equals(action, "wait")) {
                            view.onRetry();
                        }
                    } else {
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onData(String type, List data) {
        if (TextUtils.equals(type, "interaction")) {
            // Expects a non-empty list whose first item is an InterAction; any further items are
            // ignored.
            InterAction interAction = (InterAction) data.get(0);
            if (interAction.isCloseThrowBall()) {
                view.showError(interAction.getContent());
            }
        }
    }

    public void registerInteraction() {
        // The runtime class is the registration key, and unregisterInteraction removes by that
        // same key.
        WebSocketManager.getInstance().register(this.getClass(), "interaction", false, this);
    }

    public void unregisterInteraction() {
        WebSocketManager.getInstance().unregister(this.getClass());
    }

    @Override
    public void onError(int code) {

    }
}
