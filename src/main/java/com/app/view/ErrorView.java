/*
 * Screen contract that shows an error text and offers a retry.
 */
package com.app.view;

public interface ErrorView extends BaseView {

    void showError(String error);

    void onRetry();
}
