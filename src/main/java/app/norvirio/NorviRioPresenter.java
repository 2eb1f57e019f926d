/*
 * Sends a new phrase to the user API with createFastWord and, when the reply has no error, tells
 * the view through onSaveSuccess.
 */
package app.norvirio;

import com.app.controller.ControllerManager;
import com.app.controller.UserProtocolApi;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class NorviRioPresenter extends SessionPresenter {
    
    private NorviRioView view;
    private UserProtocolApi service;
    
    public NorviRioPresenter(NorviRioView view) {
        this.view = view;
        service = ControllerManager.getUserApi();
    }
    
    public void addWord(String words) {
        // No blank check is made here; the widget rejects blank text before calling.
        service.createFastWord(words, new RequestDataCallback() {
            @Override
            public void dataCallback(Object data) {
                final BaseProtocol result = (BaseProtocol)data;
                handleResult(result);
            }
            
            public void handleResult(BaseProtocol result) {
                // The reply's reason text is shown on success and on failure alike, after
                // onSaveSuccess when the save worked.
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.onSaveSuccess();
                    }
                    getDataController().showToast(result.getError_reason());
                }
            }
        });
    }
    
    @Override
    public BaseView getIView() {
        return view;
    }
}
