/*
 * Contract that adds nothing beyond BaseView and its empty defaults.
 */
package com.app.view;

public interface LoadingView extends BaseView {

}
