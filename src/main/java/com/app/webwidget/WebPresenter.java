package com.app.webwidget;

import android.content.Context;

import com.app.controller.AppController;
import com.app.presenter.BasePresenter;
import com.app.view.BaseView;

public class WebPresenter extends BasePresenter {

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onDestroy() {

    }

    public AppController getController() {
        // Returns the controller's session holder, not the app controller itself.
        return getAppController().getSessionHolder();
    }

    @Override
    public BaseView getIView() {
        return null;
    }


}
