/*
 * Pauses the full-screen video when an incoming call arrives over the socket. The constructor
 * registers this class for "dialog" actions with the WebSocketManager. onData then calls back into
 * the view when the first dialog item is a call. onDestroy unregisters the class so no events
 * arrive after teardown.
 */
package app.ixrirex;

import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.List;

public class BrisaRiaPresenter extends SessionPresenter implements ResultListener {

    private BrisaRiaView view;

    public BrisaRiaPresenter(BrisaRiaView view) {
        this.view = view;
        // Registered under getClass(), the same key onDestroy unregisters.
        WebSocketManager.getInstance().register(getClass(), "dialog", false, this);
    }

    @Override
    public void onData(String action, List data) {
        if (data == null) return;
        // An incoming call dialog pauses the video
        if ("dialog".equals(action) && data.size() > 0) {
            // Only the first element is checked, and it is cast to AgoraDialog.
            AgoraDialog agoraDialog = (AgoraDialog) data.get(0);
            if (agoraDialog.isCall()) {
                view.pausePlayer();
            }
        }
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    @Override
    public void onError(int errorCode) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebSocketManager.getInstance().unregister(getClass());
    }

}
