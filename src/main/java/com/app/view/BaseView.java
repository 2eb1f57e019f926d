/*
 * Common screen contract for progress, network, toast and request-state callbacks. Every method
 * has an empty default body, so an implementer overrides only what it needs, and calls on the rest
 * do nothing.
 */
package com.app.view;

public interface BaseView {


    /**
     * 显示加载框
     */
    default void showProgress() {

    }

    default void showProgress(int msg, boolean isCanCancel, boolean isAddDelay) {

    }

    /**
     * 隐藏进度框
     */
    default void hideProgress() {

    }

    /**
     * 网络不给力的提示
     */
    default void netUnablePrompt() {

    }

    /**
     * 网络不给力
     */
    default void netUnable() {

    }

    default void showToast(int text) {

    }


    default void showToast(String text) {

    }


    /**
     * 开始请求数据
     */
    default void startRequestData() {
    }

    /**
     * 请求数据完成
     */
    default void requestDataFinish() {
    }

    /**
     * 请求数据失败
     */
    default void requestDataFail(String data) {
    }
}
