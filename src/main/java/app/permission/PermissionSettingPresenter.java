/*
 * Fetches the permission guide from the app data service and hands its image URLs to the view, or
 * its error reason as a toast. The widget reads the session user through the inherited
 * SessionPresenter API, which reaches the view through getIView.
 */
package app.permission;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.PurviewGuide;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class PermissionSettingPresenter extends SessionPresenter {

    private PermissionSettingView view;
    private AppDataService controller;

    public PermissionSettingPresenter(PermissionSettingView view){
        this.view = view;
        // The data service used for the guide request comes from ControllerManager.getAppDataService.
        this.controller = ControllerManager.getAppDataService();
    }

    public void loadGuide(){
        controller.fetchPurviewGuide(new RequestDataCallback(){

            @Override
            public void dataCallback(Object obj) {
                // The result is cast to PurviewGuide; any other type throws ClassCastException.
                handleGuide((PurviewGuide) obj);
            }

            public void handleGuide(PurviewGuide data){
                // The response is screened by checkCallbackData first; only a guide that passes
                // and reports success reaches showImages.
                if (checkCallbackData(data,true) ){
                    if (data.isSuccess()){
                        view.showImages(data.getImages());
                    }else{
                        view.showToast(data.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
