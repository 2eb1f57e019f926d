package com.app.controller;

/**
 * The app's router (AppConfig.appFunctionRouter, reached through
 * ActivityNavigator.getRouter()): the application-wide operations plus the reactions to
 * the session errors a reply can carry.
 */
public interface AppFunctionRouter extends AppController {

    /**
     * The reply said the account is locked (-101): the session ends and login opens.
     */
    void onLoginRequired();

    /**
     * The reply said the device is locked (-102): the session ends and login opens.
     */
    void onAccountFrozen();

    /**
     * Brings the router's state up to date at service start (current user, main page state).
     */
    void refresh();
}
