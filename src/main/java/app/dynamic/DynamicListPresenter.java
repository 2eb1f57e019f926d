/*
 * Loads the dynamic list through the user list API and hands the result to a DynamicTabView. A
 * progress indicator is shown before the request starts. When data arrives, the view is first told
 * the request finished and then given the list. getIView exposes that same view to the
 * SessionPresenter base.
 */
package app.dynamic;

import app.dynamiclist.R;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class DynamicListPresenter extends SessionPresenter {

    private AppDataService appController;
    private DynamicTabView view;

    public DynamicListPresenter(DynamicTabView view) {
        this.view = view;
        appController = ControllerManager.getAppDataService();
    }


    public void loadDynamicList() {
        view.showProgress(R.string.loading, false, true);
        // The callback receives this presenter, which links the request to this session's view.
        ControllerManager.getUserListApi().fetchDynamicList(new RequestDataCallback(false, true, this) {
            @Override
               public void dataCallback(Object obj) {
                onDataLoaded((DynamicListP) obj);
            }

            public void onDataLoaded(DynamicListP obj) {
                super.dataCallback(obj);
                // Finishing the request state comes before showing the list, so progress UI is
                // cleared before the content is rendered.
                view.requestDataFinish();
                view.showDynamicList(obj);
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
