package com.app.controller;

import com.app.controller.api.BaseUrlController;

/**
 * Access to the app's router for the dialogs that open urls.
 */
public class ControllerProvider {

    private static final ControllerProvider instance = new ControllerProvider();

    public static ControllerProvider getInstance() {
        return instance;
    }

    private ControllerProvider() {
    }

    public BaseUrlController getRouter() {
        return ControllerManager.getBaseController();
    }
}
