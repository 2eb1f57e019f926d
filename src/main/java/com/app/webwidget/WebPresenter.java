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
        // Returns the navigator's router as the application-wide AppController, not the navigator itself.
        return getAppController().getApplicationController();
    }

    @Override
    public BaseView getIView() {
        return null;
    }


}
