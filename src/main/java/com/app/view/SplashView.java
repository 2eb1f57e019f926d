/*
 * Splash screen contract that reports whether a permission dialog is shown and moves on to main.
 */
package com.app.view;

public interface SplashView extends BaseView {

    boolean isPermissionDialogShown();
    void toMain();
}
