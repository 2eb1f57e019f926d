/*
 * Presenter for the camera screen; it only holds the camera view and returns it as the base view.
 */
package com.module.livingcamera;

import com.app.presenter.SessionPresenter;
import com.app.view.BaseView;

public class LivingCameraPresenter extends SessionPresenter {
    private LivingCameraView view;

    public LivingCameraPresenter(LivingCameraView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
