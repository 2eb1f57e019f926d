/*
 * Fetches the dynamic list from the user list API and hands it to a DynamicListView.
 * loadDynamicList first shows a progress indicator. When the callback returns, it ends the view's
 * request state and then passes the result to showDynamicList. getIView returns the same view to
 * the SessionPresenter base.
 */
package app;

import com.app.controller.AppDataService;
import com.app.controller.ControllerManager;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;
import com.module.dynamiclist.R;

public class DynamicPresenter extends SessionPresenter {

    private DynamicListView view;
    private AppDataService dataController;

    public DynamicPresenter(DynamicListView view) {
        this.view = view;
        // The data service is taken from ControllerManager.getAppDataService().
        this.dataController = ControllerManager.getAppDataService();
    }

    public void loadDynamicList() {
        view.showProgress(R.string.loading, false, true);
        ControllerManager.getUserListApi().fetchDynamicList(new RequestDataCallback(false, true, this) {
            @Override
            public void dataCallback(Object object) {
                super.dataCallback(object);
                // The callback result is cast straight to DynamicListP, so any other type throws
                // ClassCastException.
                DynamicListP dynamicListP = (DynamicListP) object;
                // The request state is ended before the list is shown, so the loading indicator is
                // gone when rendering starts.
                view.requestDataFinish();
                view.showDynamicList(dynamicListP);
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }

}
