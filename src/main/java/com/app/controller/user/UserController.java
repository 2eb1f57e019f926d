package com.app.controller.user;

import com.app.controller.ControllerManager;

/**
 * Opens users' pages.
 */
public class UserController {

    /**
     * Opens the detail page of the user (the router's user-detail screen).
     */
    public void showUser(int userId) {
        ControllerManager.getBaseController().showUserDetail(userId);
    }
}
