/*
 * Pauses full-screen playback when an incoming call arrives over the WebSocket. The constructor
 * registers this presenter for "dialog" commands, onData hands a call on to the view's pauseVideo,
 * and onDestroy unregisters by class so later messages stop reaching it.
 */
package app.brisaria;

import com.app.chat.ResultListener;
import com.app.chat.WebSocketManager;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

import java.util.List;

/**
 * 全屏播放
 */
public class BrisaRiaPresenter extends SessionPresenter implements ResultListener {

    private BrisaRiaView view;

    public BrisaRiaPresenter(BrisaRiaView view) {
        this.view = view;
        WebSocketManager.getInstance().register(getClass(), "dialog", false, this);
    }

    @Override
    public void onData(String command, List data) {
        if (data == null) {
            return;
        }
        // Only the first item of a batch is checked; a call there pauses playback, and other
        // dialogs or an empty batch are ignored.
        if ("dialog".equals(command)
                && data.size() > 0
                && ((AgoraDialog) data.get(0)).isCall()) {
            view.pauseVideo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebSocketManager.getInstance().unregister(getClass());
    }

    @Override
    public BaseView getIView() {
        return this.view;
    }


    @Override
    public void onError(int event) {

    }

}
